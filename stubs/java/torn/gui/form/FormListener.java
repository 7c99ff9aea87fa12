// Stand-in for the maker's torn.gui.form.FormListener: told of added fields and changed values.
package torn.gui.form;

import java.util.EventListener;

public interface FormListener extends EventListener {
    void fieldAdded(FormEvent e);

    void dataChanged(FormEvent e);
}
