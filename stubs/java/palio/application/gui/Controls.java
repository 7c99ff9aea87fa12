// Stand-in for the maker's palio.application.gui.Controls: Swing components seen as controls.
package palio.application.gui;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class Controls {
    public static Control asControl(final JComboBox<?> comboBox) {
        return new Control() {
            public JComponent getPane() {
                return comboBox;
            }

            public Object getValue() {
                return comboBox.getSelectedItem();
            }

            public void setValue(Object value) {
                comboBox.setSelectedItem(value);
            }

            public void addActionListener(ActionListener listener) {
                comboBox.addActionListener(listener);
            }
        };
    }
}
