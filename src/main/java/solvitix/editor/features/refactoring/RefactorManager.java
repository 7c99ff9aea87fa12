package solvitix.editor.features.refactoring;

public class RefactorManager {
}
