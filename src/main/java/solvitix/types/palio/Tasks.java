/*
 * Describes the pool of tasks with a matrix presentation titled by each task's code. The tree flag
 * is ignored, so list and tree get the same kind of presentation.
 */
package solvitix.types.palio;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.presentation.MatrixPresentation;

/**
 * The portal's tasks, each running an object.
 */
public class Tasks extends PalioType {
    public Tasks(PalioEnvironment env) {
        super(env, "tasks");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        MatrixPresentation<OmeaObjectId> content = new MatrixPresentation<>(space());
        // The String class only shapes the generic type; the code is not checked to be a string.
        content.setTitle(attribute("code", String.class));
        return content;
    }
}
