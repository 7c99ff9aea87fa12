// Stand-in for the maker's torn.omea.gui.models.Spaces.
package torn.omea.gui.models;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.gui.ObjectSpace;

public class Spaces {
    public static <T> ObjectSpace javaClass(Class<T> type) {
        return type::isInstance;
    }

    public static ObjectSpace string() {
        return javaClass(String.class);
    }

    public static ObjectSpace omeaPool(OmeaPool pool) {
        return object -> object instanceof OmeaObjectId && ((OmeaObjectId) object).getPool().equals(pool);
    }

    public static ObjectSpace union(ObjectSpace... spaces) {
        return object -> {
            for (ObjectSpace space : spaces)
                if (space.contains(object))
                    return true;
            return false;
        };
    }
}
