// Stand-in for the maker's palio.application.gui.CommonTable: a JTable over a table of objects; its rows sort by a
// header click when the model is sortable, and a DefaultColumnModel gives the columns' widths and renderers.
package palio.application.gui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import torn.omea.framework.models.DefaultColumnModel;
import torn.omea.gui.swing.SwingModels;

public class CommonTable extends JTable {
    public CommonTable(TableModel model) {
        super(model);
        setFillsViewportHeight(true);
        if (model instanceof SwingModels.ObjectTableModel) {
            SwingModels.ObjectTableModel objects = (SwingModels.ObjectTableModel) model;
            setAutoCreateRowSorter(objects.isSortable());
            if (objects.getColumns() instanceof DefaultColumnModel)
                ((DefaultColumnModel<?>) objects.getColumns()).setUpColumns(getColumnModel());
        }
    }
}
