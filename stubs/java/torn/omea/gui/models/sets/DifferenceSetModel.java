// Stand-in for the maker's torn.omea.gui.models.sets.DifferenceSetModel: the objects of one set not in another.
package torn.omea.gui.models.sets;

import java.util.ArrayList;
import java.util.List;

public class DifferenceSetModel<T> extends AbstractSetModel<T> {
    private final ObjectSetModel<T> minuend;
    private final ObjectSetModel<?> subtrahend;

    public DifferenceSetModel(ObjectSetModel<T> minuend, ObjectSetModel<?> subtrahend) {
        super(minuend.getSpace());
        this.minuend = minuend;
        this.subtrahend = subtrahend;
        follow(minuend);
        follow(subtrahend);
        refresh();
    }

    protected void refresh() {
        List<T> objects = new ArrayList<T>();
        for (T object : minuend.getObjects())
            if (!subtrahend.contains(object))
                objects.add(object);
        update(objects);
    }
}
