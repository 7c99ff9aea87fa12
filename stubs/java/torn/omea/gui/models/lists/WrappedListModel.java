// Stand-in for the maker's torn.omea.gui.models.lists.WrappedListModel: a list model over a live java.util.List; its
// changes go to the list, and another list may be wrapped in its place.
package torn.omea.gui.models.lists;

import java.util.List;

import javax.swing.AbstractListModel;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectTransferState;

public class WrappedListModel<T> extends AbstractListModel<T> implements ObjectListModel<T> {
    private List<T> list;

    public WrappedListModel(ObjectSpace space, List<T> list) {
        this.list = list;
    }

    public void setWrapped(List<T> list) {
        int size = this.list.size();
        this.list = list;
        if (size > 0)
            fireIntervalRemoved(this, 0, size - 1);
        if (!list.isEmpty())
            fireIntervalAdded(this, 0, list.size() - 1);
    }

    public void addObject(T object) {
        list.add(object);
        fireIntervalAdded(this, list.size() - 1, list.size() - 1);
    }

    public void removeObject(T object) {
        int index = list.indexOf(object);
        if (index >= 0) {
            list.remove(index);
            fireIntervalRemoved(this, index, index);
        }
    }

    public int getSize() {
        return list.size();
    }

    public T getElementAt(int index) {
        return list.get(index);
    }

    public int getIndex(Object object) {
        return list.indexOf(object);
    }

    public ObjectTransferState getObjectTransferState() {
        return ObjectTransferState.READY;
    }
}
