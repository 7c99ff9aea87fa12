// Stand-in for the maker's palio.application.config.gui.XMLControls: makes controls that keep their value in the configuration.
package palio.application.config.gui;

import palio.application.gui.Control;

import torn.util.FormatHandler;

public class XMLControls {
    public static XMLControl asXML(Control control, FormatHandler format, Object defaultValue) {
        return new XMLControl(control, format, defaultValue);
    }
}
