// Stand-in for the maker's palio.application.gui.Control: a component holding a value the user may change.
package palio.application.gui;

import java.awt.event.ActionListener;

public interface Control {
    Object getValue();

    void setValue(Object value);

    // told when the user changes the value
    void addActionListener(ActionListener listener);
}
