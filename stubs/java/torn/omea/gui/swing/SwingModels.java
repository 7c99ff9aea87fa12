// Stand-in for the maker's torn.omea.gui.swing.SwingModels: Swing models and renderers over the torn.omea models.
package torn.omea.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import torn.omea.framework.models.DefaultColumnModel;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectColumnModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.presentation.ObjectPresentation;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SwingModels {
    public static ListModel createList(ObjectListModel list, ObjectPresentation presentation) {
        return list;
    }

    // a table of objects: its columns, and whether its rows may be sorted
    public interface ObjectTableModel extends TableModel {
        ObjectColumnModel getColumns();

        boolean isSortable();
    }

    public static TableModel createSortableTable(ObjectListModel list, ObjectColumnModel columns) {
        return createTable(list, columns, true);
    }

    public static TableModel createTable(ObjectListModel list, ObjectColumnModel columns) {
        return createTable(list, columns, false);
    }

    private static TableModel createTable(final ObjectListModel list, final ObjectColumnModel columns, final boolean sortable) {
        class Model extends AbstractTableModel implements ObjectTableModel, ListDataListener, ObjectChangesListener {
            public ObjectColumnModel getColumns() {
                return columns;
            }

            public boolean isSortable() {
                return sortable;
            }

            public int getRowCount() {
                return list.getSize();
            }

            public int getColumnCount() {
                return columns.getColumnCount();
            }

            public String getColumnName(int column) {
                return columns.getColumnName(column);
            }

            public Class<?> getColumnClass(int column) {
                return columns.getColumnClass(column);
            }

            public Object getValueAt(int row, int column) {
                try {
                    return columns.getValueAt(list.getElementAt(row), column);
                } catch (ResultUnavailableException e) {
                    return null;
                }
            }

            public boolean isCellEditable(int row, int column) {
                return columns instanceof DefaultColumnModel && ((DefaultColumnModel) columns).isEditable(column);
            }

            public void setValueAt(Object value, int row, int column) {
                ((DefaultColumnModel) columns).setValueAt(list.getElementAt(row), column, value);
            }

            public void intervalAdded(ListDataEvent e) {
                fireTableRowsInserted(e.getIndex0(), e.getIndex1());
            }

            public void intervalRemoved(ListDataEvent e) {
                fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
            }

            public void contentsChanged(ListDataEvent e) {
                fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
            }

            public void objectChanged(Object object) {
                int row = list.getIndex(object);
                if (row >= 0)
                    fireTableRowsUpdated(row, row);
            }

            public void allObjectsChanged() {
                if (getRowCount() > 0)
                    fireTableRowsUpdated(0, getRowCount() - 1);
            }
        }
        Model model = new Model();
        list.addListDataListener(model);
        columns.addObjectChangesListener(model);
        return model;
    }

    public static ListCellRenderer createListRenderer(final ObjectPresentation presentation) {
        return new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                super.getListCellRendererComponent(list, value, index, selected, focus);
                present(this, presentation, value);
                return this;
            }
        };
    }

    public static TableCellRenderer createTableRenderer(final ObjectPresentation presentation) {
        return new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
                super.getTableCellRendererComponent(table, value, selected, focus, row, column);
                present(this, presentation, value);
                return this;
            }
        };
    }

    public static TreeCellRenderer createTreeRenderer(final ObjectPresentation presentation) {
        return new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
                present(this, presentation, value);
                return this;
            }
        };
    }

    private static void present(JLabel label, ObjectPresentation presentation, Object value) {
        if (value == null) {
            label.setText(" ");
            label.setIcon(null);
            return;
        }
        try {
            String info = presentation.getInfo(value);
            label.setText(presentation.getTitle(value) + (info == null ? "" : " (" + info + ")"));
            label.setIcon(join(presentation.getIcon(value), presentation.getFlag(value)));
            label.setToolTipText(presentation.getHint(value));
            label.setFont(label.getFont().deriveFont((presentation.getStyle(value) & 1) != 0 ? Font.BOLD : Font.PLAIN));
            Color color = presentation.getColor(value);
            if (color != null)
                label.setForeground(color);
        } catch (ResultUnavailableException | RuntimeException e) {
            label.setText(String.valueOf(value));
            label.setToolTipText(e.getMessage());
        }
    }

    private static Icon join(final Icon icon, final Icon flag) {
        if (icon == null || flag == null)
            return icon != null ? icon : flag;
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                icon.paintIcon(c, g, x, y);
                flag.paintIcon(c, g, x + icon.getIconWidth(), y);
            }

            public int getIconWidth() {
                return icon.getIconWidth() + flag.getIconWidth();
            }

            public int getIconHeight() {
                return Math.max(icon.getIconHeight(), flag.getIconHeight());
            }
        };
    }
}
