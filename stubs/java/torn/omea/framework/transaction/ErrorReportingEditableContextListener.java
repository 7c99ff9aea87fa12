// Stand-in for the maker's torn.omea.framework.transaction.ErrorReportingEditableContextListener: keeps the last error
// a context reported.
package torn.omea.framework.transaction;

import torn.omea.framework.core.EditableContext;
import torn.omea.framework.core.EditableContextListener;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

public class ErrorReportingEditableContextListener implements EditableContextListener {
    private OmeaException lastError;

    public OmeaException getLastError() {
        return lastError;
    }

    public void errorOccured(EditableContext context, OmeaException e) {
        lastError = e;
    }

    public void stateChanged(EditableContext context) {
    }

    public void changesCanceled(EditableContext context) {
    }

    public void changesCommited(EditableContext context) {
    }

    public void objectChanged(EditableContext context, OmeaObjectId object) {
    }
}
