// Stand-in for the maker's torn.omea.framework.functions.Attribute: an attribute of a pool's objects.
package torn.omea.framework.functions;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.errors.OmeaObjectDoesNotExistException;
import torn.omea.framework.errors.OmeaObjectUnavailableException;

public class Attribute implements OmeaFunctionModel {
    private final OmeaPool pool;
    private final String name;

    Attribute(OmeaPool pool, String name) {
        if (!pool.isAttribute(name))
            throw new IllegalArgumentException("No attribute " + name + " in pool " + pool);
        this.pool = pool;
        this.name = name;
    }

    public OmeaPool getPool() {
        return pool;
    }

    public Object getCachedResult(OmeaContext context, OmeaObjectId id, AccessionTracer tracer)
            throws OmeaObjectUnavailableException, OmeaObjectDoesNotExistException {
        OmeaObject object;
        try {
            object = context.get(id, false);
        } catch (OmeaException e) {
            throw new OmeaObjectUnavailableException(e.getMessage());
        }
        if (object == null)
            throw new OmeaObjectDoesNotExistException(id);
        return object.getAttribute(name);
    }
}
