// Stand-in for the maker's palio.application.util.BOLikeContext: the session's shared editable context, a transaction
// that is committed or cancelled as the user saves or drops the edits.
package palio.application.util;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.transaction.TransactionContext;

public class BOLikeContext extends TransactionContext {
    public BOLikeContext(OmeaContext parent) {
        super(parent);
    }

    public void commitChanges() throws OmeaException {
        commit();
    }

    public void cancelChanges() {
        rollback();
    }
}
