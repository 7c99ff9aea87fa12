// Stand-in for the maker's torn.omea.framework.functions.OmeaFunctions.
package torn.omea.framework.functions;

import torn.omea.framework.core.OmeaPool;

public class OmeaFunctions {
    public static Reference path(OmeaPool pool, String reference) {
        return new Reference(pool, reference);
    }
}
