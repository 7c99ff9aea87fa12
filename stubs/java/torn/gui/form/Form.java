// Stand-in for the maker's torn.gui.form.Form: a pane of fields whose values are read and written by id.
package torn.gui.form;

import java.util.Collection;

import javax.swing.JComponent;

import torn.util.ValidationException;

public interface Form {
    Object getField(Object id);

    void setField(Object id, Object value);

    void setFieldAsUser(Object id, Object value);

    Collection<Object> getFieldIds();

    void clear();

    void validateContents() throws ValidationException;

    void addFormListener(FormListener listener);

    JComponent getPane();
}
