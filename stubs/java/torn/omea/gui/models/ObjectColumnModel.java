// Stand-in for the maker's torn.omea.gui.models.ObjectColumnModel: the columns of a table of objects.
package torn.omea.gui.models;

public interface ObjectColumnModel<T> extends ObjectChangesModel, ObjectTransferModel {
    int getColumnCount();

    String getColumnName(int column);

    Class<?> getColumnClass(int column);

    Object getValueAt(T object, int column) throws ResultUnavailableException;
}
