// Stand-in for the maker's torn.omea.framework.functions.OmeaFunctionModel: a value computed for the objects of a pool
// (null: of any pool) from what a context holds.
package torn.omea.framework.functions;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaObjectDoesNotExistException;
import torn.omea.framework.errors.OmeaObjectUnavailableException;

public interface OmeaFunctionModel {
    OmeaPool getPool();

    // tracer may be null
    Object getCachedResult(OmeaContext context, OmeaObjectId id, AccessionTracer tracer)
            throws OmeaObjectUnavailableException, OmeaObjectDoesNotExistException;
}
