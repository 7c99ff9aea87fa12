package solvitix.editor.features.semantic;

import javax.swing.text.JTextComponent;

import solvitix.editor.DocumentSharingContext;
import solvitix.model.engine.PalioModelGenerationEngine;

import torn.omea.framework.core.OmeaObjectId;

/**
 * The semantic analysis of the Palio objects edited in a module: their models and inspections.
 */
public class SemanticAnalyzer {
    private final PalioModelGenerationEngine palioModelGenerationEngine = new PalioModelGenerationEngine();

    public PalioModelGenerationEngine getPalioModelGenerationEngine() {
        return palioModelGenerationEngine;
    }

    public void setHighlightingLevel(JTextComponent textComponent, OmeaObjectId id, DocumentSharingContext.Level level) {
    }
}
