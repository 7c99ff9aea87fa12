// Stand-in for the maker's torn.gui.ExtendedAction: an abstract action set up from Property pairs.
package torn.gui;

import javax.swing.AbstractAction;

import torn.util.Property;

public abstract class ExtendedAction extends AbstractAction {
    protected ExtendedAction(String name, Property... properties) {
        super(name);
        for (Property property : properties)
            putValue(property.getKey().toString(), property.getValue());
    }

    protected ExtendedAction(Property... properties) {
        this((String) null, properties);
    }
}
