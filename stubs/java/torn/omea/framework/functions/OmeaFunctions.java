// Stand-in for the maker's torn.omea.framework.functions.OmeaFunctions.
package torn.omea.framework.functions;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;

public class OmeaFunctions {
    public static Reference path(OmeaPool pool, String reference) {
        return new Reference(pool, reference);
    }

    public static Attribute attribute(OmeaPool pool, String name) {
        return new Attribute(pool, name);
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
