package solvitix.model.engine;

import java.util.HashMap;
import java.util.Map;

import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.generator.PalioModelGenerator;
import solvitix.project.Session;

import torn.omea.framework.core.OmeaObjectId;

/**
 * Builds the models of Palio objects and keeps the latest model of each, with its inspections.
 */
public class PalioModelGenerationEngine {
    private final Map<OmeaObjectId, PalioModelGenerator> generators = new HashMap<OmeaObjectId, PalioModelGenerator>();

    /**
     * Builds the model of the object's content; inspections of the previous model carry over to elements that did not move.
     */
    public synchronized PalioInternalModel generate(Session session, OmeaObjectId id, String content) throws InterruptedException {
        PalioModelGenerator generator = generators.computeIfAbsent(id, key -> new PalioModelGenerator(session));
        generator.setModelContent(content);
        generator.generate();
        return generator.getInternalModel();
    }

    /**
     * @return the latest model of the object, or null when it has not been built
     */
    public synchronized PalioInternalModel getInternalModel(OmeaObjectId id) {
        PalioModelGenerator generator = generators.get(id);
        return generator == null ? null : generator.getInternalModel();
    }
}
