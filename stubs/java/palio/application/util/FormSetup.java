// Stand-in for the maker's palio.application.util.FormSetup: pre-fills a creation form.
package palio.application.util;

import torn.gui.form.Form;
import torn.omea.framework.errors.OmeaException;

public interface FormSetup {
    void setupForm(Form form) throws OmeaException;
}
