// Stand-in for the maker's torn.omea.gui.models.sets.CompoundSetModel: the union of sets.
package torn.omea.gui.models.sets;

import java.util.ArrayList;
import java.util.List;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.Spaces;

public class CompoundSetModel<T> extends AbstractSetModel<T> {
    private final ObjectSetModel<? extends T>[] models;

    @SafeVarargs
    public CompoundSetModel(boolean unused, ObjectSetModel<? extends T>... models) {
        super(Spaces.union(spaces(models)));
        this.models = models;
        for (ObjectSetModel<? extends T> model : models)
            follow(model);
        refresh();
    }

    private static ObjectSpace[] spaces(ObjectSetModel<?>[] models) {
        ObjectSpace[] spaces = new ObjectSpace[models.length];
        for (int i = 0; i < models.length; i++)
            spaces[i] = models[i].getSpace();
        return spaces;
    }

    protected void refresh() {
        List<T> objects = new ArrayList<T>();
        for (ObjectSetModel<? extends T> model : models)
            objects.addAll(model.getObjects());
        update(objects);
    }
}
