// Stand-in for the maker's palio.application.config.gui.XMLControl: binds a control's value to the text of a
// configuration element both ways.
package palio.application.config.gui;

import palio.application.config.Configuration;
import palio.application.gui.Control;

import torn.util.FormatHandler;

public class XMLControl {
    private final Control control;
    private final FormatHandler format;
    private final Object defaultValue;
    private Configuration.Element element;

    XMLControl(final Control control, final FormatHandler format, Object defaultValue) {
        this.control = control;
        this.format = format;
        this.defaultValue = defaultValue;
        control.addActionListener(e -> {
            if (element != null)
                element.setText(format.format(control.getValue()));
        });
    }

    // null: the control shows the default value and writes nowhere
    public void setElement(Configuration.Element element) {
        this.element = null;
        control.setValue(element == null || element.getText().isEmpty() ? defaultValue : format.parse(element.getText()));
        this.element = element;
    }
}
