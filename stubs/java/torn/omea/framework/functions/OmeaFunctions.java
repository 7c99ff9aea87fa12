// Stand-in for the maker's torn.omea.framework.functions.OmeaFunctions.
package torn.omea.framework.functions;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.errors.OmeaObjectUnavailableException;

public class OmeaFunctions {
    public static Reference path(OmeaPool pool, String reference) {
        return new Reference(pool, reference);
    }

    public static Reference reference(OmeaPool pool, String reference) {
        return path(pool, reference);
    }

    public static Attribute attribute(OmeaPool pool, String name) {
        return new Attribute(pool, name);
    }

    // an attribute of the object a reference leads to (null when there is none)
    public static OmeaFunctionModel attribute(final String name, final Reference reference) {
        return new OmeaFunctionModel() {
            public OmeaPool getPool() {
                return reference.getPool();
            }

            public Object getCachedResult(OmeaContext context, OmeaObjectId id, AccessionTracer tracer) throws OmeaObjectUnavailableException {
                try {
                    OmeaObjectId target = reference.getResult(context, id);
                    OmeaObject object = target == null ? null : context.get(target, false);
                    return object == null ? null : object.getAttribute(name);
                } catch (OmeaException e) {
                    throw new OmeaObjectUnavailableException(e.getMessage());
                }
            }
        };
    }

    // the same value for every object
    public static OmeaFunctionModel fixed(final Object value) {
        return new OmeaFunctionModel() {
            public OmeaPool getPool() {
                return null;
            }

            public Object getCachedResult(OmeaContext context, OmeaObjectId id, AccessionTracer tracer) {
                return value;
            }
        };
    }
}
