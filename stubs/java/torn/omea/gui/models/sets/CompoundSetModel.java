// Stand-in for the maker's torn.omea.gui.models.sets.CompoundSetModel: the union of the shown ones of its sets.
package torn.omea.gui.models.sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.Spaces;

public class CompoundSetModel<T> extends AbstractSetModel<T> {
    private final List<ObjectSetModel<? extends T>> models = new ArrayList<ObjectSetModel<? extends T>>();
    private final Set<ObjectSetModel<?>> hidden = new HashSet<ObjectSetModel<?>>();

    @SafeVarargs
    public CompoundSetModel(boolean unused, ObjectSetModel<? extends T>... models) {
        super(null);
        for (ObjectSetModel<? extends T> model : models)
            join(model);
        refresh();
    }

    private void join(ObjectSetModel<? extends T> model) {
        models.add(model);
        follow(model);
    }

    /** Shows or hides the objects of one of the sets; a set not joined yet joins the union. */
    public void setModelVisible(ObjectSetModel<? extends T> model, boolean visible) {
        if (!models.contains(model))
            join(model);
        if (visible)
            hidden.remove(model);
        else
            hidden.add(model);
        refresh();
    }

    public ObjectSpace getSpace() {
        ObjectSpace[] spaces = new ObjectSpace[models.size()];
        for (int i = 0; i < spaces.length; i++)
            spaces[i] = models.get(i).getSpace();
        return Spaces.union(spaces);
    }

    protected void refresh() {
        List<T> objects = new ArrayList<T>();
        for (ObjectSetModel<? extends T> model : models)
            if (!hidden.contains(model))
                objects.addAll(model.getObjects());
        update(objects);
    }
}
