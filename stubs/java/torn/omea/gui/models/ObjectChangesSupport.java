// Stand-in for the maker's torn.omea.gui.models.ObjectChangesSupport: tells its listeners of changes; as a listener
// itself it passes on the changes of the models it is added to.
package torn.omea.gui.models;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import torn.omea.gui.ObjectSpace;

public class ObjectChangesSupport<T> implements ObjectChangesModel, ObjectChangesListener {
    private final ObjectSpace space;
    private final List<ObjectChangesListener> listeners = new CopyOnWriteArrayList<ObjectChangesListener>();

    public ObjectChangesSupport(ObjectSpace space) {
        this.space = space;
    }

    public ObjectSpace getSpace() {
        return space;
    }

    public void addObjectChangesListener(ObjectChangesListener listener) {
        listeners.add(listener);
    }

    public void removeObjectChangesListener(ObjectChangesListener listener) {
        listeners.remove(listener);
    }

    public void objectChanged(Object object) {
        for (ObjectChangesListener listener : listeners)
            listener.objectChanged(object);
    }

    public void allObjectsChanged() {
        for (ObjectChangesListener listener : listeners)
            listener.allObjectsChanged();
    }
}
