// Stand-in for the maker's torn.omea.gui.selectors.TreeSelector: a selector over a JTree showing an object tree.
package torn.omea.gui.selectors;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.trees.ObjectTreeModel;

public class TreeSelector extends AbstractSelector<Object> {
    private final JTree tree;
    private final ObjectTreeModel model;

    public TreeSelector(JTree tree, JComponent pane, ObjectTreeModel model, ObjectSetModel<?> selectable) {
        super(tree, pane, selectable);
        this.tree = tree;
        this.model = model;
        tree.addTreeSelectionListener(e -> selectionChanged());
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
            }

            public void treeNodesInserted(TreeModelEvent e) {
                contentChanged();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                contentChanged();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                contentChanged();
            }
        });
    }

    public JTree getControl() {
        return tree;
    }

    public ObjectTreeModel getMapper() {
        return model;
    }

    public List<Object> getSelectedItems() {
        List<Object> items = new ArrayList<Object>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null)
            for (TreePath path : paths)
                if (path.getLastPathComponent() != ObjectTreeModel.ROOT)
                    items.add(path.getLastPathComponent());
        return items;
    }

    public void setMultipleSelectionEnabled(boolean enabled) {
        tree.getSelectionModel().setSelectionMode(enabled ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    protected Object itemAt(Point point) {
        TreePath path = tree.getPathForLocation(point.x, point.y);
        return path == null || path.getLastPathComponent() == ObjectTreeModel.ROOT ? null : path.getLastPathComponent();
    }

    protected void select(Object item) {
        TreePath path = item == null ? null : find(new TreePath(ObjectTreeModel.ROOT), item, false);
        if (path == null) {
            tree.clearSelection();
        } else {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    protected Object firstItem() {
        TreePath path = find(new TreePath(ObjectTreeModel.ROOT), null, true);
        return path == null ? null : path.getLastPathComponent();
    }

    // depth first: the path to the item, or to the first selectable node
    private TreePath find(TreePath path, Object item, boolean firstSelectable) {
        Object node = path.getLastPathComponent();
        if (node != ObjectTreeModel.ROOT && (firstSelectable ? isSelectable(node) : node.equals(item)))
            return path;
        for (int i = 0; i < model.getChildCount(node); i++) {
            TreePath found = find(path.pathByAddingChild(model.getChild(node, i)), item, firstSelectable);
            if (found != null)
                return found;
        }
        return null;
    }
}
