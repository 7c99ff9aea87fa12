// Stand-in for the maker's torn.gui.input.InputElements: input elements over other components.
package torn.gui.input;

import java.awt.Component;

import torn.gui.form.Form;

public class InputElements {
    public static InputElement createFormInput(final Form form) {
        return new InputElement() {
            public Object getValue() {
                return form;
            }

            public void setValue(Object value) {
                // the form itself is the value: its fields are set through the form
            }

            public Component getComponent() {
                return form.getPane();
            }

            public void focus() {
                form.getPane().requestFocusInWindow();
            }
        };
    }
}
