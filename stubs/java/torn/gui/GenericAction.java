// Stand-in for the maker's torn.gui.GenericAction: a Swing action whose properties are given as Property pairs
// and which calls a function when performed ("SmallIconDisabled" becomes the disabled icon of its buttons).
package torn.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import torn.util.Function;
import torn.util.Property;

public class GenericAction extends AbstractAction {
    private final Function function;

    public GenericAction(String name, Function function) {
        this(name, new Property[0], function);
    }

    public GenericAction(Property p1, Function function) {
        this(null, new Property[]{p1}, function);
    }

    public GenericAction(String name, Property p1, Function function) {
        this(name, new Property[]{p1}, function);
    }

    public GenericAction(String name, Property p1, Property p2, Function function) {
        this(name, new Property[]{p1, p2}, function);
    }

    public GenericAction(String name, Property p1, Property p2, Property p3, Function function) {
        this(name, new Property[]{p1, p2, p3}, function);
    }

    private GenericAction(String name, Property[] properties, Function function) {
        super(name);
        this.function = function;
        for (Property property : properties)
            putProperty(property);
    }

    public void putProperty(Property property) {
        if (property != null)
            putValue(property.getKey().toString(), property.getValue());
    }

    public void actionPerformed(ActionEvent e) {
        if (function != null)
            function.invoke();
    }
}
