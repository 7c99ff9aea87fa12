// Stand-in for the maker's torn.omea.gui.models.trees.SetBasedTreeModel: a set's objects as a tree, each under its
// parent (by a function) when the parent is in the set, else under ROOT; children sorted by a comparator on names.
package torn.omea.gui.models.trees;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.ObjectSetModel;

public class SetBasedTreeModel extends ObjectTreeModel {
    private final ObjectSetModel<?> set;
    private final ObjectFunctionModel<Object, ?> parent;
    private final ObjectFunctionModel<Object, ?> name;
    private final Comparator<Object> comparator;

    @SuppressWarnings("unchecked")
    public SetBasedTreeModel(ObjectSetModel<?> set, ObjectFunctionModel<?, ?> parent, ObjectFunctionModel<?, ?> name, Comparator<?> comparator) {
        this.set = set;
        this.parent = (ObjectFunctionModel<Object, ?>) parent;
        this.name = (ObjectFunctionModel<Object, ?>) name;
        this.comparator = (Comparator<Object>) comparator;
        set.addObjectSetListener(new ObjectSetListener<Object>() {
            public void contentChanged() {
                rebuild();
            }

            public void objectInserted(Object object) {
                rebuild();
            }

            public void objectRemoved(Object object) {
                rebuild();
            }
        });
        ObjectChangesListener changes = new ObjectChangesListener() {
            public void objectChanged(Object object) {
                rebuild();
                SetBasedTreeModel.this.objectChanged(object);
            }

            public void allObjectsChanged() {
                rebuild();
            }
        };
        parent.addObjectChangesListener(changes);
        name.addObjectChangesListener(changes);
        rebuild();
    }

    private void rebuild() {
        Collection<Object> objects = new HashSet<Object>(set.getObjects());
        Map<Object, List<Object>> tree = new HashMap<Object, List<Object>>();
        final Map<Object, Object> names = new HashMap<Object, Object>();
        for (Object object : objects) {
            Object key;
            try {
                key = name.getSpace().contains(object) ? name.getResult(object) : null;
            } catch (ResultUnavailableException e) {
                continue; // gone: left out until the set follows
            }
            Object up = value(parent, object);
            if (up == null || !objects.contains(up))
                up = ROOT;
            if (!tree.containsKey(up))
                tree.put(up, new ArrayList<Object>());
            tree.get(up).add(object);
            names.put(object, key);
        }
        for (List<Object> list : tree.values())
            list.sort((a, b) -> comparator.compare(names.get(a), names.get(b)));
        setStructure(tree);
    }

    private static Object value(ObjectFunctionModel<Object, ?> function, Object object) {
        try {
            return function.getSpace().contains(object) ? function.getResult(object) : null;
        } catch (ResultUnavailableException e) {
            return null;
        }
    }
}
