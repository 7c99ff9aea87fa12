package solvitix.editor.features.refactoring;

public class ExtractObjectRefactorFeature {
    public static final String KEY = "refactor.extractObject";
}
