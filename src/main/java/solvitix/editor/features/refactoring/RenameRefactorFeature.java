/*
 * Finds the local variable at the caret, asks for a new name (askName returns it with a leading
 * '@'), and rewrites every place that manager.places reports, all in one replace call. It stops
 * without changes when there is no variable at the caret, the dialog is cancelled or the name is
 * invalid, or the new name equals the old one.
 */
package solvitix.editor.features.refactoring;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;

import solvitix.editor.features.UndoRedoFeature;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.model.palio.PalioInternalModel;
import solvitix.project.Session;

/**
 * Renames the local variable at the caret wherever it is set and read.
 */
public class RenameRefactorFeature extends RefactorFeature {
    public static final String KEY = "refactor.localRename";

    public RenameRefactorFeature(JEditorPane editor, Session session, SemanticAnalyzer semanticAnalyzer, UndoRedoFeature undoRedo, RefactorManager manager) {
        super(editor, session, semanticAnalyzer, manager);
    }

    public void start() {
        PalioInternalModel model = manager.model(editor, session, semanticAnalyzer);
        String name = manager.localVariableAtCaret(editor, model);
        if (name == null)
            return;
        String newName = manager.askName(editor, name);
        if (newName == null || newName.equals(name))
            return;
        List<Object[]> edits = new ArrayList<Object[]>();
        for (int[] place : manager.places(model, name))
            edits.add(new Object[] {place[0], place[1], place[2] == 1 ? newName : newName.substring(1)});
        manager.replace(editor, edits);
    }
}
