// Stand-in for the maker's torn.gui.form.FormEvent: which field of a form changed (or ALL_FIELDS), and whether
// the user changed it.
package torn.gui.form;

import java.util.EventObject;

public class FormEvent extends EventObject {
    public static final Object ALL_FIELDS = new Object() {
        public String toString() {
            return "ALL_FIELDS";
        }
    };

    private final Object fieldId;
    private final boolean userAction;

    public FormEvent(Form source, Object fieldId, boolean userAction) {
        super(source);
        this.fieldId = fieldId;
        this.userAction = userAction;
    }

    public Object getFieldId() {
        return fieldId;
    }

    public boolean isUserAction() {
        return userAction;
    }
}
