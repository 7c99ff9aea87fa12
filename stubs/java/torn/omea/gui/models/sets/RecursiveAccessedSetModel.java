// Stand-in for the maker's torn.omea.gui.models.sets.RecursiveAccessedSetModel: every ancestor of a set's objects
// (by a parent function) that lies in the given space.
package torn.omea.gui.models.sets;

import java.util.LinkedHashSet;
import java.util.Set;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;

public class RecursiveAccessedSetModel<T> extends AbstractSetModel<T> {
    private final ObjectSetModel<? extends T> items;
    private final ObjectFunctionModel<Object, ?> parent;

    @SuppressWarnings("unchecked")
    public RecursiveAccessedSetModel(ObjectSetModel<? extends T> items, ObjectFunctionModel<?, ?> parent, ObjectSpace ancestors) {
        super(ancestors);
        this.items = items;
        this.parent = (ObjectFunctionModel<Object, ?>) parent;
        follow(items);
        parent.addObjectChangesListener(new ObjectChangesListener() {
            public void objectChanged(Object object) {
                refresh();
            }

            public void allObjectsChanged() {
                refresh();
            }
        });
        refresh();
    }

    @SuppressWarnings("unchecked")
    protected void refresh() {
        Set<T> ancestors = new LinkedHashSet<T>();
        for (Object object : items.getObjects()) {
            try {
                for (Object up = parent.getResult(object); up != null && getSpace().contains(up) && ancestors.add((T) up);)
                    up = parent.getSpace().contains(up) ? parent.getResult(up) : null;
            } catch (ResultUnavailableException e) {
                // the chain ends where the parent cannot be had
            }
        }
        update(ancestors);
    }
}
