// Stand-in for the maker's torn.omea.framework.functions.Reference: follows a reference of a pool's objects.
package torn.omea.framework.functions;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaException;

public class Reference {
    private final OmeaPool pool;
    private final String name;

    Reference(OmeaPool pool, String name) {
        if (pool.getReferencedPool(name) == null)
            throw new IllegalArgumentException("No reference " + name + " in pool " + pool);
        this.pool = pool;
        this.name = name;
    }

    public OmeaPool getPool() {
        return pool;
    }

    // null when the object or its reference is absent
    public OmeaObjectId getResult(OmeaContext context, OmeaObjectId id) throws OmeaException {
        OmeaObject object = context.get(id, false);
        return object == null ? null : object.getReference(name);
    }
}
