// Stand-in for the maker's torn.omea.gui.models.sets.ObjectSetModel: a live set of objects.
package torn.omea.gui.models.sets;

import java.util.Collection;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectTransferModel;

public interface ObjectSetModel<T> extends ObjectTransferModel {
    ObjectSpace getSpace();

    int getObjectCount();

    boolean contains(Object object);

    Collection<T> getObjects();

    void addObjectSetListener(ObjectSetListener<? super T> listener);

    void removeObjectSetListener(ObjectSetListener<? super T> listener);
}
