// Stand-in for the maker's torn.gui.form.FieldValidators: the common field validators.
package torn.gui.form;

import java.text.MessageFormat;

import palio.application.util.CommonsLanguage;

public class FieldValidators {
    public static FieldValidator notNull() {
        return new FieldValidator() {
            public void validate(FormField source) throws FieldValidationException {
                if (source.getValue() == null)
                    throw new FieldValidationException(CommonsLanguage.getText("form.value-required"));
            }
        };
    }

    public static FieldValidator maxChars(final int count) {
        return new FieldValidator() {
            public void validate(FormField source) throws FieldValidationException {
                Object value = source.getValue();
                if (value != null && value.toString().length() > count)
                    throw new FieldValidationException(MessageFormat.format(CommonsLanguage.getText("form.too-many-chars"), count));
            }
        };
    }
}
