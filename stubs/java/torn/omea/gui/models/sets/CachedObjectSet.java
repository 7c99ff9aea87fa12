// Stand-in for the maker's torn.omea.gui.models.sets.CachedObjectSet: a copy of a set that tells of each object
// that joins or leaves it.
package torn.omea.gui.models.sets;

import java.util.Collection;

public class CachedObjectSet<T> extends AbstractSetModel<T> {
    private final ObjectSetModel<T> source;

    public CachedObjectSet(ObjectSetModel<T> source) {
        super(source.getSpace());
        this.source = source;
        follow(source);
        refresh();
    }

    protected void refresh() {
        Collection<T> objects = source.getObjects();
        for (T object : getObjects())
            if (!objects.contains(object))
                remove(object);
        for (T object : objects)
            insert(object);
    }
}
