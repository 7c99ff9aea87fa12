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
}
