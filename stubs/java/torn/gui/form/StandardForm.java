// Stand-in for the maker's torn.gui.form.StandardForm: labelled fields in a grid, their values by id, validators
// and listeners. Field flags: 1 = password, 32 = read-only.
package torn.gui.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

import com.jgoodies.forms.factories.DefaultComponentFactory;

import torn.util.ValidationException;

public class StandardForm implements Form {
    private static final int PASSWORD = 1;
    private static final int READ_ONLY = 32;

    private final JPanel pane = new JPanel(new GridBagLayout()) {
        public boolean requestFocusInWindow() {
            return focusDefaultField();
        }
    };
    private final JPanel filler = new JPanel();
    private final boolean flow;
    private final Map<Object, FormField> fields = new LinkedHashMap<Object, FormField>();
    private final Map<Object, List<FieldValidator>> validators = new LinkedHashMap<Object, List<FieldValidator>>();
    private final List<FormListener> listeners = new ArrayList<FormListener>();
    private int row;
    private int column;
    private boolean editable = true;
    private boolean settingValue;
    private Object defaultField;
    private ActionListener hyperlink;

    public StandardForm() {
        this.flow = false;
        filler.setOpaque(false);
    }

    public StandardForm(FlowFormLayout layout) {
        this.flow = true;
        filler.setOpaque(false);
    }

    public JComponent getPane() {
        return pane;
    }

    public void addStringField(Object id, String label) {
        addStringField(id, label, 0);
    }

    public void addStringField(Object id, String label, int flags) {
        JTextField text = (flags & PASSWORD) != 0 ? new JPasswordField(20) : new JTextField(20);
        add(new TextField(id, label, text, (flags & READ_ONLY) != 0), text, false);
    }

    public void addTextAreaField(Object id, String label, int rows) {
        addTextAreaField(id, label, rows, 0);
    }

    public void addTextAreaField(Object id, String label, int rows, int flags) {
        JTextArea area = new JTextArea(rows, 20);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        add(new TextField(id, label, area, (flags & READ_ONLY) != 0), new JScrollPane(area), true);
    }

    public void addYesNoField(final Object id, String label) {
        final JCheckBox box = new JCheckBox();
        FormField field = new FormField(id, label) {
            public Object getValue() {
                return Boolean.valueOf(box.isSelected());
            }

            void setValue(Object value) {
                box.setSelected(Boolean.TRUE.equals(value));
            }
        };
        field.input = box;
        box.addActionListener(userChange(id));
        add(field, box, false);
    }

    public void addChoiceField(Object id, String label, ComboBoxModel model) {
        addChoiceField(id, label, model, null);
    }

    public void addChoiceField(Object id, String label, ListModel model, final Component button) {
        final ComboBoxModel choices = model instanceof ComboBoxModel ? (ComboBoxModel) model : new ListChoices(model);
        JComboBox combo = new JComboBox(choices);
        FormField field = new FormField(id, label) {
            public Object getValue() {
                return choices.getSelectedItem();
            }

            void setValue(Object value) {
                choices.setSelectedItem(value);
            }

            void refresh() {
                super.refresh();
                if (button != null)
                    button.setEnabled(enabled && editable);
            }
        };
        field.input = combo;
        combo.addActionListener(userChange(id));
        JComponent view = combo;
        if (button != null) {
            view = new JPanel(new BorderLayout(2, 0));
            view.setOpaque(false);
            view.add(combo, BorderLayout.CENTER);
            view.add(button, BorderLayout.EAST);
        }
        add(field, view, false);
    }

    public void addInvisibleField(Object id) {
        add(new FormField(id, null) {
            private Object value;

            public Object getValue() {
                return value;
            }

            void setValue(Object value) {
                this.value = value;
            }
        }, null, false);
    }

    public void addBevelHeader(String text) {
        addRow(DefaultComponentFactory.getInstance().createSeparator(text));
    }

    public void addBevelSeparator() {
        addRow(new JSeparator());
    }

    public void nextLine() {
        if (column > 0) {
            row++;
            column = 0;
        }
    }

    public void createLabelAsHyperlink(ActionListener listener) {
        hyperlink = listener;
    }

    public void addFieldValidator(Object id, FieldValidator validator) {
        List<FieldValidator> list = validators.get(id);
        if (list == null)
            validators.put(id, list = new ArrayList<FieldValidator>());
        list.add(validator);
    }

    public void addFormListener(FormListener listener) {
        listeners.add(listener);
    }

    public void setFieldEnabled(Object id, boolean enabled) {
        FormField field = field(id);
        field.enabled = enabled;
        field.refresh();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        for (FormField field : fields.values()) {
            field.editable = editable;
            field.refresh();
        }
    }

    public void setDefaultField(Object id) {
        defaultField = id;
    }

    public void setRendererForField(Object id, ListCellRenderer renderer) {
        ((JComboBox) field(id).input).setRenderer(renderer);
    }

    public Object getField(Object id) {
        return field(id).getValue();
    }

    public void setField(Object id, Object value) {
        setValue(id, value, false);
    }

    public void setFieldAsUser(Object id, Object value) {
        setValue(id, value, true);
    }

    public Collection<Object> getFieldIds() {
        return new ArrayList<Object>(fields.keySet());
    }

    public void clear() {
        boolean setting = settingValue;
        settingValue = true;
        try {
            for (FormField field : fields.values())
                field.setValue(null);
        } finally {
            settingValue = setting;
        }
        fire(FormEvent.ALL_FIELDS, false, false);
    }

    public void validateContents() throws ValidationException {
        for (FormField field : fields.values()) {
            List<FieldValidator> list = validators.get(field.id);
            if (list == null)
                continue;
            for (FieldValidator validator : list) {
                try {
                    validator.validate(field);
                } catch (FieldValidationException e) {
                    if (field.input != null)
                        field.input.requestFocusInWindow();
                    throw new ValidationException(field.label != null ? field.label + ": " + e.getMessage() : e.getMessage());
                }
            }
        }
    }

    private FormField field(Object id) {
        FormField field = fields.get(id);
        if (field == null)
            throw new IllegalArgumentException("No field " + id + " in the form");
        return field;
    }

    private void setValue(Object id, Object value, boolean asUser) {
        FormField field = field(id);
        boolean setting = settingValue;
        settingValue = true;
        try {
            field.setValue(value);
        } finally {
            settingValue = setting;
        }
        fire(id, asUser, false);
    }

    private void fire(Object id, boolean userAction, boolean added) {
        FormEvent event = new FormEvent(this, id, userAction);
        for (FormListener listener : new ArrayList<FormListener>(listeners)) {
            if (added)
                listener.fieldAdded(event);
            else
                listener.dataChanged(event);
        }
    }

    private ActionListener userChange(final Object id) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!settingValue)
                    fire(id, true, false);
            }
        };
    }

    private boolean focusDefaultField() {
        FormField field = defaultField != null ? fields.get(defaultField) : null;
        for (FormField candidate : fields.values())
            if (field == null && candidate.input != null && candidate.input.isEnabled())
                field = candidate;
        return field != null && field.input != null && field.input.requestFocusInWindow();
    }

    private void add(FormField field, JComponent view, boolean tall) {
        if (fields.containsKey(field.id))
            throw new IllegalArgumentException("Field " + field.id + " is already in the form");
        fields.put(field.id, field);
        if (view != null) {
            JLabel label = new JLabel(field.label + ":");
            if (hyperlink != null)
                makeLink(label, hyperlink);
            hyperlink = null;
            label.setLabelFor(field.input);
            field.labelComponent = label;
            pane.add(label, cell(column, row, 1, 0, 0, GridBagConstraints.NONE,
                    tall ? GridBagConstraints.NORTHWEST : GridBagConstraints.WEST));
            pane.add(view, cell(column + 1, row, 1, 1, tall ? 1 : 0,
                    tall ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST));
            column += 2;
            if (!flow)
                nextLine();
            placeFiller();
        }
        field.editable = editable;
        field.refresh();
        fire(field.id, false, true);
    }

    private void addRow(JComponent component) {
        nextLine();
        pane.add(component, cell(0, row, GridBagConstraints.REMAINDER, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST));
        row++;
        placeFiller();
    }

    private void placeFiller() {
        pane.remove(filler);
        pane.add(filler, cell(0, row + 1, GridBagConstraints.REMAINDER, 0, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST));
        pane.revalidate();
    }

    private static GridBagConstraints cell(int x, int y, int width, double weightX, double weightY, int fill, int anchor) {
        return new GridBagConstraints(x, y, width, 1, weightX, weightY, anchor, fill, new Insets(2, 4, 2, 4), 0, 0);
    }

    private static void makeLink(final JLabel label, final ActionListener listener) {
        label.setText("<html><u>" + label.getText() + "</u></html>");
        label.setForeground(Color.BLUE.darker());
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (label.isEnabled())
                    listener.actionPerformed(new ActionEvent(label, ActionEvent.ACTION_PERFORMED, "hyperlink"));
            }
        });
    }

    private class TextField extends FormField implements DocumentListener {
        private final JTextComponent text;
        private final boolean readOnly;

        TextField(Object id, String label, JTextComponent text, boolean readOnly) {
            super(id, label);
            this.text = text;
            this.readOnly = readOnly;
            input = text;
            text.getDocument().addDocumentListener(this);
        }

        public Object getValue() {
            String value = text instanceof JPasswordField ? new String(((JPasswordField) text).getPassword()) : text.getText();
            return value.isEmpty() ? null : value;
        }

        void setValue(Object value) {
            text.setText(value != null ? value.toString() : "");
        }

        void refresh() {
            if (labelComponent != null)
                labelComponent.setEnabled(enabled);
            text.setEnabled(enabled);
            text.setEditable(editable && !readOnly);
        }

        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        public void changedUpdate(DocumentEvent e) {
            if (!settingValue)
                fire(id, true, false);
        }
    }

    // the choices of a list and, first, no choice
    public static class ListChoices extends AbstractListModel implements ComboBoxModel, ListDataListener {
        private final ListModel list;
        private Object selected;

        public ListChoices(ListModel list) {
            this.list = list;
            list.addListDataListener(this);
        }

        public int getSize() {
            return list.getSize() + 1;
        }

        public Object getElementAt(int index) {
            return index == 0 ? null : list.getElementAt(index - 1);
        }

        public Object getSelectedItem() {
            return selected;
        }

        public void setSelectedItem(Object item) {
            selected = item;
            fireContentsChanged(this, -1, -1);
        }

        public void intervalAdded(ListDataEvent e) {
            fireIntervalAdded(this, e.getIndex0() + 1, e.getIndex1() + 1);
        }

        public void intervalRemoved(ListDataEvent e) {
            fireIntervalRemoved(this, e.getIndex0() + 1, e.getIndex1() + 1);
        }

        public void contentsChanged(ListDataEvent e) {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }
}
