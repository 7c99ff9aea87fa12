// Stand-in for the maker's torn.omea.framework.core.QueryMonitor: hears of a query's objects as they come.
package torn.omea.framework.core;

import torn.omea.framework.errors.OmeaException;

public interface QueryMonitor {
    void performObject(OmeaObject object);

    void queryError(OmeaException error);

    void queryCompleted();
}
