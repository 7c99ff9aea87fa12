package solvitix.editor.features.refactoring;

public class InlineLocalVariableRefactorFeature {
    public static final String KEY = "refactor.inlineLocal";
}
