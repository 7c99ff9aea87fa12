// Stand-in for the maker's torn.omea.gui.selectors.TableSelector: a selector over a JTable whose rows are the objects
// of a list (the table may sort its rows).
package torn.omea.gui.selectors;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.sets.ObjectSetModel;

public class TableSelector<T> extends AbstractSelector<T> {
    private final JTable table;
    private final ObjectListModel<T> model;

    public TableSelector(JTable table, JComponent pane, ObjectListModel<T> model, ObjectSetModel<?> selectable) {
        super(table, pane, selectable);
        this.table = table;
        this.model = model;
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
                selectionChanged();
        });
        followContent(model);
    }

    public JTable getControl() {
        return table;
    }

    private T objectAt(int row) {
        int index = row < 0 || row >= table.getRowCount() ? -1 : table.convertRowIndexToModel(row);
        return index < 0 || index >= model.getSize() ? null : model.getElementAt(index);
    }

    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<T>();
        for (int row : table.getSelectedRows())
            if (objectAt(row) != null)
                items.add(objectAt(row));
        return items;
    }

    public void setMultipleSelectionEnabled(boolean enabled) {
        table.setSelectionMode(enabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    protected T itemAt(Point point) {
        return objectAt(table.rowAtPoint(point));
    }

    protected void select(Object item) {
        int index = model.getIndex(item);
        int row = index < 0 || index >= table.getModel().getRowCount() ? -1 : table.convertRowIndexToView(index);
        if (row < 0) {
            table.clearSelection();
        } else {
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    protected T firstItem() {
        for (int row = 0; row < table.getRowCount(); row++)
            if (isSelectable(objectAt(row)))
                return objectAt(row);
        return null;
    }
}
