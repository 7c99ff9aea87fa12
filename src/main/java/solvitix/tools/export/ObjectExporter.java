package solvitix.tools.export;

import java.awt.Frame;
import java.util.Collection;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;

public class ObjectExporter {
    public static void exportObject(Frame parent, OmeaContext context, OmeaObjectId object) {
    }

    public static void exportObjects(Frame parent, OmeaContext context, Collection objects) {
    }
}
