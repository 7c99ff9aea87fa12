// Stand-in for the maker's torn.omea.framework.core.OmeaContext: reads objects and selects them by queries.
package torn.omea.framework.core;

import torn.omea.framework.errors.OmeaException;

public interface OmeaContext {
    OmeaObject get(OmeaObjectId id) throws OmeaException;

    // mustExist false: null when the object is absent
    OmeaObject get(OmeaObjectId id, boolean mustExist) throws OmeaException;

    QueryResult select(Query query) throws OmeaException;

    void addContextListener(ContextListener listener);

    void removeContextListener(ContextListener listener);

    // the objects the query selects, told one by one to the monitor (at once: the store is in this process)
    default void selectLater(Query query, QueryMonitor monitor) {
        try {
            for (OmeaObject object : select(query))
                monitor.performObject(object);
            monitor.queryCompleted();
        } catch (OmeaException e) {
            monitor.queryError(e);
        }
    }
}
