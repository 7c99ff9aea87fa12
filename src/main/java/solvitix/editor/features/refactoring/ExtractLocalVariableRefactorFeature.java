package solvitix.editor.features.refactoring;

public class ExtractLocalVariableRefactorFeature {
    public static final String KEY = "refactor.extractLocal";
}
