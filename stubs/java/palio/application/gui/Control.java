// Stand-in for the maker's palio.application.gui.Control: a component holding a value the user may change.
package palio.application.gui;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

public interface Control {
    JComponent getPane();

    Object getValue();

    void setValue(Object value);

    // told when the user changes the value
    void addActionListener(ActionListener listener);
}
