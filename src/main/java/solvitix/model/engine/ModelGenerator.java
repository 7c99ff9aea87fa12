package solvitix.model.engine;

/**
 * Builds the models of one source text: an internal one for the editor's features and a public one.
 */
public interface ModelGenerator<I, P> {
    void generate() throws InterruptedException;

    I getInternalModel();

    P getPublicModel();
}
