// Stand-in for the maker's palio.application.gui.CommonTree: a JTree over an object tree whose nodes are drawn again
// when the given models (e.g. the presentation) say their objects changed.
package palio.application.gui;

import javax.swing.JTree;

import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.trees.ObjectTreeModel;

public class CommonTree extends JTree {
    public CommonTree(final ObjectTreeModel model, ObjectChangesModel[] changes) {
        super(model);
        ObjectChangesListener listener = new ObjectChangesListener() {
            public void objectChanged(Object object) {
                model.objectChanged(object);
            }

            public void allObjectsChanged() {
                for (int row = 0; row < getRowCount(); row++)
                    model.objectChanged(getPathForRow(row).getLastPathComponent());
            }
        };
        for (ObjectChangesModel source : changes)
            source.addObjectChangesListener(listener);
    }
}
