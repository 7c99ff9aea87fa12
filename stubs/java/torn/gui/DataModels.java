// Stand-in for the maker's torn.gui.DataModels: Swing data models made from arrays.
package torn.gui;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class DataModels {
    public static ComboBoxModel createComboBoxModel(Object[] items) {
        return new DefaultComboBoxModel<Object>(items);
    }
}
