// Stand-in for the maker's torn.omea.gui.models.sets.WrappedSetModel: the objects of a collection as they are when
// the model is made.
package torn.omea.gui.models.sets;

import java.util.Collection;

import torn.omea.gui.ObjectSpace;

public class WrappedSetModel<T> extends AbstractSetModel<T> {
    public WrappedSetModel(ObjectSpace space, Collection<? extends T> objects) {
        super(space);
        update(objects);
    }
}
