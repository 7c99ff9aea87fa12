// Stand-in for the maker's palio.application.config.gui.XMLComboBox: a combo box meant to show a configuration value.
package palio.application.config.gui;

import javax.swing.JComboBox;

public class XMLComboBox {
    private final JComboBox pane;

    public XMLComboBox(JComboBox pane) {
        this.pane = pane;
    }

    public JComboBox getPane() {
        return pane;
    }
}
