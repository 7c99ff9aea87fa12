// Stand-in for the maker's torn.omea.framework.models.DefaultColumnModel: the columns of a table of objects, each a
// function of the row's object with its label, value class, widths (-1: the table's default) and renderer; a column
// whose function is an editable StaticFunction can be edited.
package torn.omea.framework.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectColumnModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.ResultUnavailableException;

public class DefaultColumnModel<T> extends ObjectChangesSupport<T> implements ObjectColumnModel<T> {
    private final List<Column> columns = new ArrayList<Column>();

    private static class Column {
        String label;
        ObjectFunctionModel<Object, ?> function;
        TableCellRenderer renderer;
        Class<?> valueClass;
        int width, minWidth, maxWidth;
    }

    public DefaultColumnModel(ObjectSpace space) {
        super(space);
    }

    public void add(String label, ObjectFunctionModel function, Class<?> valueClass) {
        add(label, function, null, valueClass);
    }

    public void add(String label, ObjectFunctionModel function, TableCellRenderer renderer, Class<?> valueClass) {
        add(label, -1, -1, -1, function, renderer, valueClass);
    }

    public void add(String label, int width, int minWidth, int maxWidth, ObjectFunctionModel function, Class<?> valueClass) {
        add(label, width, minWidth, maxWidth, function, null, valueClass);
    }

    @SuppressWarnings("unchecked")
    private void add(String label, int width, int minWidth, int maxWidth, ObjectFunctionModel function, TableCellRenderer renderer, Class<?> valueClass) {
        Column column = new Column();
        column.label = label;
        column.function = function;
        column.renderer = renderer;
        column.valueClass = valueClass;
        column.width = width;
        column.minWidth = minWidth;
        column.maxWidth = maxWidth;
        columns.add(column);
        function.addObjectChangesListener(this);
    }

    // the widths and renderers of a table's columns
    public void setUpColumns(TableColumnModel model) {
        for (int i = 0; i < columns.size() && i < model.getColumnCount(); i++) {
            Column column = columns.get(i);
            TableColumn tableColumn = model.getColumn(i);
            if (column.renderer != null)
                tableColumn.setCellRenderer(column.renderer);
            if (column.minWidth >= 0)
                tableColumn.setMinWidth(column.minWidth);
            if (column.maxWidth >= 0)
                tableColumn.setMaxWidth(column.maxWidth);
            if (column.width >= 0 || column.maxWidth >= 0)
                tableColumn.setPreferredWidth(column.width >= 0 ? column.width : column.maxWidth);
        }
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column).label;
    }

    public Class<?> getColumnClass(int column) {
        return columns.get(column).valueClass;
    }

    public Object getValueAt(T object, int column) throws ResultUnavailableException {
        return columns.get(column).function.getResult(object);
    }

    public boolean isEditable(int column) {
        return columns.get(column).function instanceof StaticFunction && ((StaticFunction<?, ?>) columns.get(column).function).isEditable();
    }

    @SuppressWarnings("unchecked")
    public void setValueAt(T object, int column, Object value) {
        ((StaticFunction<Object, ?>) columns.get(column).function).updateResult(object, value);
        objectChanged(object);
    }

    public ObjectTransferState getObjectTransferState() {
        return ObjectTransferState.READY;
    }
}
