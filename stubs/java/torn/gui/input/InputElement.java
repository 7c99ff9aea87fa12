// Stand-in for the maker's torn.gui.input.InputElement: a component that edits one value in an input dialog.
package torn.gui.input;

import java.awt.Component;

public interface InputElement {
    Object getValue();

    void setValue(Object value);

    Component getComponent();

    void focus();
}
