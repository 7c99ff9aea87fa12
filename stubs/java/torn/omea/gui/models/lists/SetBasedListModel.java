// Stand-in for the maker's torn.omea.gui.models.lists.SetBasedListModel: a set's objects sorted by a comparator on a
// function's values, kept up to date as the set or the function changes.
package torn.omea.gui.models.lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import torn.omea.gui.Comparators;
import torn.omea.gui.models.ListDiff;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.ObjectSetModel;

public class SetBasedListModel<T> implements ObjectListModel<T> {
    private final ObjectSetModel<T> set;
    private final ObjectFunctionModel<Object, ?> sortKey;
    private final Comparator<Object> comparator;
    private final List<T> items = new ArrayList<T>();
    private final List<ListDataListener> listeners = new CopyOnWriteArrayList<ListDataListener>();

    @SuppressWarnings("unchecked")
    public SetBasedListModel(ObjectSetModel<T> set, ObjectFunctionModel<?, ?> sortKey, Comparator<?> comparator) {
        this.set = set;
        this.sortKey = (ObjectFunctionModel<Object, ?>) sortKey;
        this.comparator = comparator != null ? (Comparator<Object>) comparator : Comparators.default_ascending;
        set.addObjectSetListener(new ObjectSetListener<Object>() {
            public void contentChanged() {
                refresh(false);
            }

            public void objectInserted(Object object) {
                refresh(false);
            }

            public void objectRemoved(Object object) {
                refresh(false);
            }
        });
        if (sortKey != null)
            sortKey.addObjectChangesListener(new ObjectChangesListener() {
                public void objectChanged(Object object) {
                    refresh(true);
                }

                public void allObjectsChanged() {
                    refresh(true);
                }
            });
        refresh(false);
    }

    private void refresh(boolean repaint) {
        List<T> target = new ArrayList<T>(set.getObjects());
        final Map<T, Object> keys = new HashMap<T, Object>();
        for (T object : target)
            keys.put(object, key(object));
        target.sort((a, b) -> comparator.compare(keys.get(a), keys.get(b)));
        ListDiff.apply(items, target, new ListDiff.Listener<T>() {
            public void removed(int index, T object) {
                fire(ListDataEvent.INTERVAL_REMOVED, index, index);
            }

            public void inserted(int index, T object) {
                fire(ListDataEvent.INTERVAL_ADDED, index, index);
            }
        });
        if (repaint && !items.isEmpty())
            fire(ListDataEvent.CONTENTS_CHANGED, 0, items.size() - 1);
    }

    private Object key(T object) {
        try {
            return sortKey == null ? object : sortKey.getResult(object);
        } catch (ResultUnavailableException e) {
            return null;
        }
    }

    private void fire(int type, int from, int to) {
        ListDataEvent event = new ListDataEvent(this, type, from, to);
        for (ListDataListener listener : listeners) {
            if (type == ListDataEvent.INTERVAL_ADDED)
                listener.intervalAdded(event);
            else if (type == ListDataEvent.INTERVAL_REMOVED)
                listener.intervalRemoved(event);
            else
                listener.contentsChanged(event);
        }
    }

    public int getSize() {
        return items.size();
    }

    public T getElementAt(int index) {
        return items.get(index);
    }

    public int getIndex(Object object) {
        return items.indexOf(object);
    }

    public void addListDataListener(ListDataListener listener) {
        listeners.add(listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        listeners.remove(listener);
    }

    public ObjectTransferState getObjectTransferState() {
        return ObjectTransferState.READY;
    }
}
