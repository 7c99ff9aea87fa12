// Stand-in for the maker's torn.omea.gui.selectors.ListSelector: a selector over a JList showing an object list.
package torn.omea.gui.selectors;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.sets.ObjectSetModel;

public class ListSelector<T> extends AbstractSelector<T> {
    private final JList<?> list;
    private final ObjectListModel<T> model;

    public ListSelector(JList<?> list, JComponent pane, ObjectListModel<T> model, ObjectSetModel<?> selectable) {
        super(list, pane, selectable);
        this.list = list;
        this.model = model;
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
                selectionChanged();
        });
        followContent(model);
    }

    public JList getControl() {
        return list;
    }

    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<T>();
        for (int index : list.getSelectedIndices())
            if (index < model.getSize())
                items.add(model.getElementAt(index));
        return items;
    }

    public void setMultipleSelectionEnabled(boolean enabled) {
        list.setSelectionMode(enabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    protected T itemAt(Point point) {
        int index = list.locationToIndex(point);
        Rectangle bounds = index < 0 ? null : list.getCellBounds(index, index);
        return bounds != null && bounds.contains(point) ? model.getElementAt(index) : null;
    }

    protected void select(Object item) {
        int index = model.getIndex(item);
        if (index < 0) {
            list.clearSelection();
        } else {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
    }

    protected T firstItem() {
        for (int i = 0; i < model.getSize(); i++)
            if (isSelectable(model.getElementAt(i)))
                return model.getElementAt(i);
        return null;
    }
}
