package solvitix.tools.relgraph;

import java.awt.Frame;

import solvitix.modules.object.ObjectEditContext;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.selectors.Selector;

public class ObjectRelationshipTools {
    public ObjectRelationshipTools(OmeaContext context, ObjectEditContext editContext, Selector selector) {
    }

    public void showReferencedObjects(Frame parent, OmeaObjectId object) {
    }

    public void showRefereeObjects(Frame parent, OmeaObjectId object) {
    }

    public void showPartialReferenceGraph(Frame parent, OmeaObjectId object) {
    }
}
