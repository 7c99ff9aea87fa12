package solvitix.model.inspection;

/**
 * A kind of check run on a model; its findings are kept per kind.
 */
public interface Inspection {
}
