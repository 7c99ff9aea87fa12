// Stand-in for the maker's palio.application.gui.OmeaTypeColumnModel: the columns of a table of an OmeaType's objects
// (the key, attributes, references or any function), read in the type's context and changed after every commit.
// Widths: -1 leaves the table's default.
package palio.application.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import palio.application.session.OmeaType;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.transaction.TransactionNotice;
import torn.omea.gui.ObjectSpace;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectColumnModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;

public class OmeaTypeColumnModel extends ObjectChangesSupport<OmeaObjectId> implements ObjectColumnModel<OmeaObjectId> {
    private final OmeaType type;
    private final List<Column> columns = new ArrayList<Column>();

    private static class Column {
        String label;
        ObjectFunctionModel<OmeaObjectId, ?> function;
        TableCellRenderer renderer;
        Class<?> valueClass;
        int width, minWidth, maxWidth;
    }

    public OmeaTypeColumnModel(OmeaType type) {
        this(type, Spaces.omeaPool(type.pool()));
    }

    public OmeaTypeColumnModel(OmeaType type, ObjectSpace space) {
        super(space);
        this.type = type;
        type.getEnvironment().context().addContextListener(new ContextListener() {
            public void contextOpened() {
                allObjectsChanged();
            }

            public void contextClosed() {
            }

            public void transactionCommited(TransactionNotice notice) {
                allObjectsChanged();
            }
        });
    }

    public void addKey(String label, Class<?> valueClass) {
        addKey(label, -1, -1, -1, valueClass);
    }

    public void addKey(String label, int width, int minWidth, int maxWidth, Class<?> valueClass) {
        add(label, width, minWidth, maxWidth, type.key(valueClass), valueClass);
    }

    public void addAttribute(String label, String attribute, Class<?> valueClass) {
        add(label, value(attribute, false), valueClass);
    }

    public void addReference(String label, String reference, TableCellRenderer renderer) {
        add(label, value(reference, true), renderer, OmeaObjectId.class);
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

    private ObjectFunctionModel<OmeaObjectId, Object> value(final String name, final boolean reference) {
        return new StaticFunction<OmeaObjectId, Object>(getSpace()) {
            public Object getResult(OmeaObjectId id) throws ResultUnavailableException {
                try {
                    OmeaObject object = type.getEnvironment().context().get(id);
                    return reference ? object.getReference(name) : object.getAttribute(name);
                } catch (OmeaException e) {
                    throw new ResultUnavailableException(e.getMessage());
                }
            }
        };
    }

    // the widths and renderers of a table's columns
    void setUpColumns(TableColumnModel model) {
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

    public Object getValueAt(OmeaObjectId object, int column) throws ResultUnavailableException {
        return columns.get(column).function.getResult(object);
    }

    public ObjectTransferState getObjectTransferState() {
        return ObjectTransferState.READY;
    }
}
