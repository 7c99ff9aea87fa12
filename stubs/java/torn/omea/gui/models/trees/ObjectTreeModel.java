// Stand-in for the maker's torn.omea.gui.models.trees.ObjectTreeModel: a Swing tree of objects under ROOT whose
// changes are told node by node, so a JTree keeps its expanded and selected nodes.
package torn.omea.gui.models.trees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import torn.omea.gui.models.ListDiff;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ObjectTransferState;

public abstract class ObjectTreeModel implements TreeModel, ObjectTransferModel {
    public static final Object ROOT = new Object() {
        public String toString() {
            return "ROOT";
        }
    };

    private final Map<Object, List<Object>> children = new HashMap<Object, List<Object>>();
    private final Map<Object, Object> parents = new HashMap<Object, Object>();
    private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

    public Object getRoot() {
        return ROOT;
    }

    public Object getChild(Object parent, int index) {
        return kids(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return kids(parent).size();
    }

    public boolean isLeaf(Object node) {
        return node != ROOT && kids(node).isEmpty();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return kids(parent).indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object value) {
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
    }

    public ObjectTransferState getObjectTransferState() {
        return ObjectTransferState.READY;
    }

    // repaints the node
    public void objectChanged(Object node) {
        Object parent = parents.get(node);
        if (parent != null)
            fire(3, parent, kids(parent).indexOf(node), node);
    }

    private List<Object> kids(Object node) {
        List<Object> list = children.get(node);
        return list != null ? list : Collections.emptyList();
    }

    protected void insertChild(Object parent, int index, Object child) {
        List<Object> list = children.get(parent);
        if (list == null)
            children.put(parent, list = new ArrayList<Object>());
        list.add(index, child);
        parents.put(child, parent);
        fire(1, parent, index, child);
    }

    // makes the tree what the map of children from ROOT down says
    protected void setStructure(Map<Object, List<Object>> target) {
        List<Object> queue = new LinkedList<Object>(Collections.singleton(ROOT));
        while (!queue.isEmpty()) {
            Object parent = queue.remove(0);
            List<Object> wanted = target.containsKey(parent) ? target.get(parent) : Collections.emptyList();
            List<Object> list = kids(parent);
            for (int i = list.size() - 1; i >= 0; i--)
                if (!wanted.contains(list.get(i)))
                    removed(parent, i, list.remove(i));
            queue.addAll(list);
        }
        queue.add(ROOT);
        while (!queue.isEmpty()) {
            final Object parent = queue.remove(0);
            List<Object> wanted = target.containsKey(parent) ? target.get(parent) : Collections.emptyList();
            if (!children.containsKey(parent))
                children.put(parent, new ArrayList<Object>());
            ListDiff.apply(children.get(parent), wanted, new ListDiff.Listener<Object>() {
                public void removed(int index, Object child) {
                    ObjectTreeModel.this.removed(parent, index, child);
                }

                public void inserted(int index, Object child) {
                    parents.put(child, parent);
                    fire(1, parent, index, child);
                }
            });
            queue.addAll(wanted);
        }
    }

    private void removed(Object parent, int index, Object child) {
        fire(2, parent, index, child);
        forget(child);
    }

    private void forget(Object node) {
        parents.remove(node);
        List<Object> list = children.remove(node);
        if (list != null)
            for (Object child : list)
                forget(child);
    }

    private void fire(int type, Object parent, int index, Object child) {
        List<Object> path = new LinkedList<Object>();
        for (Object node = parent; node != null; node = parents.get(node))
            path.add(0, node);
        TreeModelEvent event = new TreeModelEvent(this, path.toArray(), new int[]{index}, new Object[]{child});
        for (TreeModelListener listener : listeners) {
            if (type == 1)
                listener.treeNodesInserted(event);
            else if (type == 2)
                listener.treeNodesRemoved(event);
            else
                listener.treeNodesChanged(event);
        }
    }
}
