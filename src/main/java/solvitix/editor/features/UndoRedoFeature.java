/*
 * Gives an editor undo and redo actions over one history shared by every feature whose editor
 * shows the same document. The history is kept as a property of the document. It groups the edits
 * reported before its queued closing runs into a single step. Each feature follows its pane's
 * document changes and keeps its actions enabled to match that document's history.
 */
package solvitix.editor.features;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import solvitix.gui.actions.PreferencedGenericAction;

import torn.dynamic.MethodInvocation;
import torn.prefs.Preferences;
import torn.util.Disposables;

/**
 * Undo and redo in an editor. Each document keeps one history, whatever editor shows it; the edits made while
 * handling one event (a key typed, a command) are undone together.
 */
public class UndoRedoFeature implements PropertyChangeListener {
    public final Action undoAction;
    public final Action redoAction;
    private final JEditorPane editor;

    public UndoRedoFeature(JEditorPane editor, Preferences misc, Disposables disposables) {
        this.editor = editor;
        undoAction = new PreferencedGenericAction("editor.undo", editor, new MethodInvocation(this, "undo"));
        redoAction = new PreferencedGenericAction("editor.redo", editor, new MethodInvocation(this, "redo"));
        // When the pane's document is switched, the actions move onto that document's history.
        editor.addPropertyChangeListener("document", this);
        disposables.add(() -> editor.removePropertyChangeListener("document", this));
        update();
    }

    private static class History extends UndoManager {
        /**
         * Weak keys let the features of dropped editors go without being removed by hand.
         */
        private final Set<UndoRedoFeature> features = Collections.newSetFromMap(new WeakHashMap<UndoRedoFeature, Boolean>());
        private CompoundEdit group;

        public synchronized void undoableEditHappened(UndoableEditEvent e) {
            // The first edit opens a group and queues its closing; later edits until then join it,
            // so one event's edits undo together.
            if (group == null) {
                group = new CompoundEdit();
                addEdit(group);
                SwingUtilities.invokeLater(() -> {
                    group.end();
                    group = null;
                    updateFeatures();
                });
            }
            group.addEdit(e.getEdit());
        }

        private void updateFeatures() {
            for (UndoRedoFeature feature : features.toArray(new UndoRedoFeature[0]))
                feature.update();
        }
    }

    private History history() {
        // The history is created on first use and registered once as the document's edit listener;
        // the feature joins its set on every call, and being a set, it is held only once.
        History history = (History) editor.getDocument().getProperty(History.class);
        if (history == null) {
            editor.getDocument().putProperty(History.class, history = new History());
            editor.getDocument().addUndoableEditListener(history);
        }
        history.features.add(this);
        return history;
    }

    public void undo() {
        History history = history();
        if (history.canUndo())
            history.undo();
        history.updateFeatures();
    }

    public void redo() {
        History history = history();
        if (history.canRedo())
            history.redo();
        history.updateFeatures();
    }

    public void propertyChange(PropertyChangeEvent e) {
        update();
    }

    private void update() {
        History history = history();
        // Enabling follows the history and is refreshed after undo, redo and each closed group.
        undoAction.setEnabled(history.canUndo());
        redoAction.setEnabled(history.canRedo());
    }
}
