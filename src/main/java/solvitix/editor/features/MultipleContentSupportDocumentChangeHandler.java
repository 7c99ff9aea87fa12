package solvitix.editor.features;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * <p/>
 * An instance of this class act as a change listener to contentID change in an editor so that
 * whenever there is a document change due to content ID change, store the current document state
 * with its content ID, and put back this state when this content ID will return to this editor.
 */
public class MultipleContentSupportDocumentChangeHandler implements PropertyChangeListener, Runnable {

    private final JTextComponent textComponent;

    MultipleContentSupportDocumentChangeHandler(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    /**
     * Entries drop once a content id is no longer referenced elsewhere. Lookup uses the id's
     * equals and hashCode.
     */
    final WeakHashMap<Object, MultipleContentSupportFeature.EditorState> stateCache = new WeakHashMap<Object, MultipleContentSupportFeature.EditorState>();
    Object contentID;

    // Called each time the contentID changes; the field still holds the previous contentID.
    public void propertyChange(PropertyChangeEvent e) {
        // When content ID is being set for the first time, do not save the state,
        if (contentID != null) {
            stateCache.put(contentID, new MultipleContentSupportFeature.EditorState(textComponent));
        }

        // Restoring is deferred so run() sees the new content id and the document already swapped
        // in.
        SwingUtilities.invokeLater(this);
    }

    // Called after the contentID was changed.
    public void run() {
        contentID = textComponent.getClientProperty("content");
        // A null content id restores nothing, and the next change saves nothing.
        if (contentID != null) {
            MultipleContentSupportFeature.EditorState editorState = stateCache.get(contentID);
            if (editorState != null) {
                editorState.reset(textComponent);
            } else {
                // An id without saved state starts at offset 0, scrolled to the top.
                MultipleContentSupportFeature.EditorState.clearState(textComponent);
            }
        }
    }

    public void removeContentId(Object contentID) {
        stateCache.remove(contentID);
    }

    public void removeAllContentIds() {
        stateCache.clear();
    }
}
