// Stand-in for the maker's torn.omea.framework.core.ContextListener (called on the event thread).
package torn.omea.framework.core;

import torn.omea.framework.transaction.TransactionNotice;

public interface ContextListener {
    void contextOpened();

    void contextClosed();

    void transactionCommited(TransactionNotice notice);
}
