// Stand-in for the maker's palio.application.filters.TimestampFilter: the objects whose date attribute lies between
// the dates typed in "from" and "to" (either may be empty); typing a date makes the filter active.
package palio.application.filters;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import palio.application.gui.SpringUtilities;
import palio.application.util.CommonsLanguage;

import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.Query;
import torn.omea.framework.functions.Attribute;
import torn.omea.framework.functions.OmeaFunctions;

public class TimestampFilter extends Filter {
    private static final long DAY = 24 * 3600 * 1000L;

    private final OmeaPool pool;
    private final Attribute attribute;
    private final DateFormat format;
    private final JTextField from = new JTextField(12);
    private final JTextField to = new JTextField(12);
    private final JPanel pane = new JPanel(new BorderLayout());

    // format: null for "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" (a whole day)
    public TimestampFilter(OmeaPool pool, String attribute, DateFormat format, String title) {
        super(title);
        this.pool = pool;
        this.attribute = OmeaFunctions.attribute(pool, attribute);
        this.format = format;
        DocumentListener typed = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        };
        for (JTextField field : new JTextField[]{from, to}) {
            field.getDocument().addDocumentListener(typed);
            field.setToolTipText(format == null ? "yyyy-MM-dd [HH:mm]" : format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : null);
        }
        pane.add(SpringUtilities.makeCompactGrid(2, 2, 2, 2, true, false, new JComponent[]{
                new JLabel(CommonsLanguage.getText("filters.from")), from, new JLabel(CommonsLanguage.getText("filters.to")), to}), BorderLayout.NORTH);
    }

    private void changed() {
        boolean filled = parse(from, false) != null || parse(to, true) != null;
        if (filled != isActive())
            super.setActive(filled);
        else
            fireFilterChanged();
    }

    // null when empty or not a date; a whole day ends at its last millisecond when it is the end
    private Date parse(JTextField field, boolean end) {
        String text = field.getText().trim();
        DateFormat[] formats = format != null ? new DateFormat[]{format}
                : new DateFormat[]{new SimpleDateFormat("yyyy-MM-dd HH:mm"), new SimpleDateFormat("yyyy-MM-dd")};
        for (int i = 0; i < formats.length && !text.isEmpty(); i++) {
            try {
                Date date = formats[i].parse(text);
                return end && format == null && i == 1 ? new Date(date.getTime() + DAY - 1) : date;
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    public JComponent getPane() {
        return pane;
    }

    public void setActive(boolean active) {
        super.setActive(active);
        if (!active) {
            from.setText("");
            to.setText("");
        }
    }

    public Query getQuery() {
        final Date first = parse(from, false);
        final Date last = parse(to, true);
        return new Query(pool, null, (context, id) -> {
            Object value = attribute.getCachedResult(context, id, null);
            return value instanceof Date && (first == null || !((Date) value).before(first)) && (last == null || !((Date) value).after(last));
        });
    }
}
