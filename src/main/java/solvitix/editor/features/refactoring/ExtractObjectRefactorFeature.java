package solvitix.editor.features.refactoring;

import javax.swing.JEditorPane;

import solvitix.editor.features.UndoRedoFeature;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.project.Session;

public class ExtractObjectRefactorFeature extends RefactorFeature {
    public static final String KEY = "refactor.extractObject";

    public ExtractObjectRefactorFeature(JEditorPane editor, Session session, SemanticAnalyzer semanticAnalyzer, UndoRedoFeature undoRedo, RefactorManager manager) {
    }

    public void start() {
    }
}
