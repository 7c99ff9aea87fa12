// Stand-in for the maker's torn.omea.framework.core.std.SimplePool: a pool whose objects have one key each.
package torn.omea.framework.core.std;

import java.util.Collection;
import java.util.Map;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.OmeaSchema;

public class SimplePool extends OmeaPool {
    private final Class<?> keyClass;

    public SimplePool(OmeaSchema schema, String id, Class<?> keyClass, Collection<String> attributes, Map<String, String> references) {
        super(schema, id, attributes, references);
        this.keyClass = keyClass;
    }

    public Class<?> getKeyClass() {
        return keyClass;
    }

    public Id getObjectId(Object key) {
        if (keyClass == Long.class && !(key instanceof Long))
            key = key instanceof Number ? (Object) ((Number) key).longValue() : Long.valueOf(key.toString().trim());
        return new Id(this, keyClass.cast(key));
    }

    public static class Id extends OmeaObjectId {
        private Id(SimplePool pool, Object key) {
            super(pool, key);
        }
    }
}
