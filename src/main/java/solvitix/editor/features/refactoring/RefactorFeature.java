package solvitix.editor.features.refactoring;

public abstract class RefactorFeature {
    public abstract void start();
}
