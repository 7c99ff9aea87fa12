// Stand-in for the maker's torn.omea.gui.models.sets.StaticSetModel: a set filled by its owner.
package torn.omea.gui.models.sets;

import java.util.Collection;

import torn.omea.gui.ObjectSpace;

public class StaticSetModel<T> extends AbstractSetModel<T> {
    public StaticSetModel(ObjectSpace space) {
        super(space);
    }

    public void addObject(T object) {
        insert(object);
    }

    public void removeObject(Object object) {
        remove(object);
    }

    public void setContent(Collection<? extends T> objects) {
        update(objects);
    }
}
