// Stand-in for the maker's palio.application.gui.FormUtils: standard form fields with their validators.
package palio.application.gui;

import java.awt.Component;

import javax.swing.ListModel;

import torn.gui.form.FieldValidators;
import torn.gui.form.StandardForm;

public class FormUtils {
    public static void addStringField(StandardForm form, String id, String label, boolean notNull, int maxChars) {
        form.addStringField(id, label);
        addValidators(form, id, notNull, maxChars);
    }

    public static void addTextAreaField(StandardForm form, String id, String label, boolean notNull, int maxChars) {
        form.addTextAreaField(id, label, 4);
        addValidators(form, id, notNull, maxChars);
    }

    public static void addChoiceField(StandardForm form, String id, String label, boolean notNull, ListModel model, Component button) {
        form.addChoiceField(id, label, model, button);
        addValidators(form, id, notNull, 0);
    }

    private static void addValidators(StandardForm form, String id, boolean notNull, int maxChars) {
        if (notNull)
            form.addFieldValidator(id, FieldValidators.notNull());
        if (maxChars > 0)
            form.addFieldValidator(id, FieldValidators.maxChars(maxChars));
    }
}
