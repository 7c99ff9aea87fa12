// Stand-in for the maker's torn.gui.form.FieldValidator: checks the value of a form field.
package torn.gui.form;

public interface FieldValidator {
    void validate(FormField source) throws FieldValidationException;
}
