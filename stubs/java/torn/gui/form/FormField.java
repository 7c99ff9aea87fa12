// Stand-in for the maker's torn.gui.form.FormField: one field of a form (id, label, value, components).
package torn.gui.form;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class FormField {
    final Object id;
    final String label;
    JLabel labelComponent;
    JComponent input;
    boolean enabled = true;
    boolean editable = true;

    FormField(Object id, String label) {
        this.id = id;
        this.label = label;
    }

    public Object getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public abstract Object getValue();

    abstract void setValue(Object value);

    void refresh() {
        if (labelComponent != null)
            labelComponent.setEnabled(enabled);
        if (input != null)
            input.setEnabled(enabled && editable);
    }
}
