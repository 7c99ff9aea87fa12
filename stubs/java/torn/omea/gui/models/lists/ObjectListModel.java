// Stand-in for the maker's torn.omea.gui.models.lists.ObjectListModel: a live list of objects.
package torn.omea.gui.models.lists;

import javax.swing.ListModel;

import torn.omea.gui.models.ObjectTransferModel;

public interface ObjectListModel<T> extends ListModel<T>, ObjectTransferModel {
    int getIndex(Object object);
}
