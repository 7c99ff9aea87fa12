package solvitix.editor.features.refactoring;

public class RenameRefactorFeature {
    public static final String KEY = "refactor.localRename";
}
