// Stand-in for the maker's torn.omea.framework.models.OmeaModels.
package torn.omea.framework.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Timer;

import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.trees.ObjectTreeModel;

public class OmeaModels {
    // the node and everything under it
    public static Collection<Object> getAllDescendants(ObjectTreeModel tree, Object node) {
        List<Object> nodes = new ArrayList<Object>();
        nodes.add(node);
        for (int i = 0; i < nodes.size(); i++)
            for (int j = 0; j < tree.getChildCount(nodes.get(i)); j++)
                nodes.add(tree.getChild(nodes.get(i), j));
        return nodes;
    }

    // runs now when the model is ready, else tries again on the event thread a little later
    public static void invokeWhenReady(final ObjectTransferModel model, final Runnable action, final Object unused) {
        if (model.getObjectTransferState() == ObjectTransferState.READY) {
            action.run();
            return;
        }
        Timer retry = new Timer(100, e -> invokeWhenReady(model, action, unused));
        retry.setRepeats(false);
        retry.start();
    }

    public static ObjectTransferModel compoundTransferModels(final ObjectTransferModel... models) {
        return () -> {
            for (ObjectTransferModel model : models)
                if (model.getObjectTransferState() != ObjectTransferState.READY)
                    return model.getObjectTransferState();
            return ObjectTransferState.READY;
        };
    }
}
