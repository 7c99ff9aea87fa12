// Stand-in for the maker's torn.omea.framework.transaction.TransactionNotice: what a commit did.
package torn.omea.framework.transaction;

import java.util.Collection;
import java.util.Collections;

import torn.omea.framework.core.OmeaObjectId;

public class TransactionNotice {
    private final Collection<OmeaObjectId> deleted;

    public TransactionNotice(Collection<OmeaObjectId> deleted) {
        this.deleted = Collections.unmodifiableCollection(deleted);
    }

    public Collection<OmeaObjectId> getDeletedObjects() {
        return deleted;
    }
}
