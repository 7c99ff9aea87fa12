package solvitix.editor.features;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.Document;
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
    private static final Map<Document, History> histories = new WeakHashMap<Document, History>();

    public final Action undoAction;
    public final Action redoAction;
    private final JEditorPane editor;

    public UndoRedoFeature(JEditorPane editor, Preferences misc, Disposables disposables) {
        this.editor = editor;
        undoAction = new PreferencedGenericAction("editor.undo", editor, new MethodInvocation(this, "undo"));
        redoAction = new PreferencedGenericAction("editor.redo", editor, new MethodInvocation(this, "redo"));
        editor.addPropertyChangeListener("document", this);
        disposables.add(() -> editor.removePropertyChangeListener("document", this));
        update();
    }

    private class History extends UndoManager {
        private CompoundEdit group;

        public synchronized void undoableEditHappened(UndoableEditEvent e) {
            if (group == null) {
                group = new CompoundEdit();
                addEdit(group);
                SwingUtilities.invokeLater(() -> {
                    group.end();
                    group = null;
                    update();
                });
            }
            group.addEdit(e.getEdit());
        }
    }

    private History history() {
        synchronized (histories) {
            History history = histories.get(editor.getDocument());
            if (history == null) {
                histories.put(editor.getDocument(), history = new History());
                editor.getDocument().addUndoableEditListener(history);
            }
            return history;
        }
    }

    public void undo() {
        if (history().canUndo())
            history().undo();
        update();
    }

    public void redo() {
        if (history().canRedo())
            history().redo();
        update();
    }

    public void propertyChange(PropertyChangeEvent e) {
        update();
    }

    private void update() {
        undoAction.setEnabled(history().canUndo());
        redoAction.setEnabled(history().canRedo());
    }
}
