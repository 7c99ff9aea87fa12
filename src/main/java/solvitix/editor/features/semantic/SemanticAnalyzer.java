package solvitix.editor.features.semantic;

import solvitix.model.engine.PalioModelGenerationEngine;

/**
 * The semantic analysis of the Palio objects edited in a module: their models and inspections.
 */
public class SemanticAnalyzer {
    private final PalioModelGenerationEngine palioModelGenerationEngine = new PalioModelGenerationEngine();

    public PalioModelGenerationEngine getPalioModelGenerationEngine() {
        return palioModelGenerationEngine;
    }
}
