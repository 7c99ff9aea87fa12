// Stand-in for the maker's torn.gui.form.FieldValidationException: why a field's value is refused.
package torn.gui.form;

public class FieldValidationException extends Exception {
    public FieldValidationException(String message) {
        super(message);
    }
}
