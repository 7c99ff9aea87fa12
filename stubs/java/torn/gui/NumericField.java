// Stand-in for the maker's torn.gui.NumericField: a text field for a number of the given class (Long, Integer or Double).
package torn.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumericField extends JTextField {
    private final Class<?> type;

    public NumericField(Class<?> type, int columns) {
        super(Math.max(columns, 10));
        this.type = type;
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                if (text == null || text.matches(isInteger() ? "[-0-9]*" : "[-+.eE0-9]*"))
                    super.replace(fb, offset, length, text, attrs);
            }
        });
    }

    public Number getValue(boolean strict) {
        String text = getText().trim();
        if (text.isEmpty())
            return null;
        try {
            if (type == Long.class)
                return Long.valueOf(text);
            if (type == Integer.class)
                return Integer.valueOf(text);
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            if (strict)
                throw e;
            return null;
        }
    }

    public void setValue(Number value) {
        setText(value != null ? value.toString() : "");
    }

    private boolean isInteger() {
        return type == Long.class || type == Integer.class;
    }
}
