package solvitix.editor.features.refactoring;

import javax.swing.JEditorPane;

import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.project.Session;

/**
 * A refactoring of the Palio code of the object an editor shows, started from a menu or its key.
 */
public abstract class RefactorFeature {
    protected final JEditorPane editor;
    protected final Session session;
    protected final SemanticAnalyzer semanticAnalyzer;
    protected final RefactorManager manager;

    protected RefactorFeature(JEditorPane editor, Session session, SemanticAnalyzer semanticAnalyzer, RefactorManager manager) {
        this.editor = editor;
        this.session = session;
        this.semanticAnalyzer = semanticAnalyzer;
        this.manager = manager;
    }

    public abstract void start();
}
