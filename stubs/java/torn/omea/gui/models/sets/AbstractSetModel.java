// Stand-in base of the torn.omea set models: holds the content and tells the listeners how it changed. A derived
// set follows its source sets and computes its content again in refresh().
package torn.omea.gui.models.sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectTransferState;

public abstract class AbstractSetModel<T> implements ObjectSetModel<T> {
    private final ObjectSpace space;
    private final List<ObjectSetListener<? super T>> listeners = new CopyOnWriteArrayList<ObjectSetListener<? super T>>();
    private Set<T> content = new LinkedHashSet<T>();
    private final ObjectSetListener<Object> follower = new ObjectSetListener<Object>() {
        public void contentChanged() {
            refresh();
        }

        public void objectInserted(Object object) {
            refresh();
        }

        public void objectRemoved(Object object) {
            refresh();
        }
    };

    protected AbstractSetModel(ObjectSpace space) {
        this.space = space;
    }

    public ObjectSpace getSpace() {
        return space;
    }

    public synchronized int getObjectCount() {
        return content.size();
    }

    public synchronized boolean contains(Object object) {
        return content.contains(object);
    }

    public synchronized Collection<T> getObjects() {
        return new ArrayList<T>(content);
    }

    public void addObjectSetListener(ObjectSetListener<? super T> listener) {
        listeners.add(listener);
    }

    public void removeObjectSetListener(ObjectSetListener<? super T> listener) {
        listeners.remove(listener);
    }

    public ObjectTransferState getObjectTransferState() {
        return ObjectTransferState.READY;
    }

    protected void refresh() {
    }

    protected void follow(ObjectSetModel<?> source) {
        source.addObjectSetListener(follower);
    }

    protected void unfollow(ObjectSetModel<?> source) {
        source.removeObjectSetListener(follower);
    }

    protected void update(Collection<? extends T> objects) {
        synchronized (this) {
            Set<T> next = new LinkedHashSet<T>(objects);
            if (next.equals(content))
                return;
            content = next;
        }
        for (ObjectSetListener<? super T> listener : listeners)
            listener.contentChanged();
    }

    protected void insert(T object) {
        synchronized (this) {
            if (!content.add(object))
                return;
        }
        for (ObjectSetListener<? super T> listener : listeners)
            listener.objectInserted(object);
    }

    @SuppressWarnings("unchecked")
    protected void remove(Object object) {
        synchronized (this) {
            if (!content.remove(object))
                return;
        }
        for (ObjectSetListener<? super T> listener : listeners)
            listener.objectRemoved((T) object);
    }
}
