/*
 * Saves caret, selection and visible area for each value of the "content" client property, and
 * restores or clears them when that property changes. install attaches a handler as a listener on
 * that property and stores it under the "MultipleContentSupportFeature" client property. The
 * handler captures an EditorState for the outgoing ID and later calls reset or clearState for the
 * incoming one.
 */
package solvitix.editor.features;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Adds to an instance of {@code JTextComponent} a feature that
 * keeps the caret offset and the view port and be able to return them
 * a specific set for each content ID.
 */
public class MultipleContentSupportFeature {

    static final class EditorState {
        final int caretPosition;
        final int selectionStart;
        final int selectionEnd;
        final Rectangle visibleArea;

        /**
         * A component that is not laid out yet has an empty visible rectangle, so the parent's
         * size is used instead. This needs a parent.
         */
        EditorState(JTextComponent textComponent) {
            caretPosition = textComponent.getCaretPosition();
            selectionStart = textComponent.getSelectionStart();
            selectionEnd = textComponent.getSelectionEnd();
            visibleArea = textComponent.getVisibleRect();
            if (visibleArea.height == 0 || visibleArea.width == 0) {
                visibleArea.width = textComponent.getParent().getWidth();
                visibleArea.height = textComponent.getParent().getHeight();
            }
        }

        public void reset(final JTextComponent textComponent) {
            // The stored caret is clamped to the current document length, since the document may
            // have shrunk.
            textComponent.setCaretPosition(Math.min(caretPosition, textComponent.getDocument().getLength()));
            if (selectionEnd >= selectionStart) {
                textComponent.setSelectionStart(selectionStart);
                textComponent.setSelectionEnd(selectionEnd);
            }
            textComponent.select(selectionStart, selectionEnd);
            if (selectionEnd > selectionStart) {
                textComponent.getCaret().setSelectionVisible(true);
            }


            // Scrolling is deferred with invokeLater so it runs after events already queued.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    textComponent.scrollRectToVisible(visibleArea);
                }
            });
        }

        static void clearState(JTextComponent textComponent) {
            textComponent.setCaretPosition(0);
            textComponent.select(0, 0);
            // An empty rectangle at the origin scrolls the view back to the top-left corner.
            textComponent.scrollRectToVisible(new Rectangle());
        }
    }


    public static void install(JTextComponent textComponent) {
        MultipleContentSupportDocumentChangeHandler documentChangeHandler = new MultipleContentSupportDocumentChangeHandler(textComponent);
        textComponent.addPropertyChangeListener("content", documentChangeHandler);
        textComponent.putClientProperty("MultipleContentSupportFeature", documentChangeHandler);
    }

}
