// Stand-in for the maker's torn.omea.framework.core.OmeaPool: a named kind of objects with attributes and
// references to objects of other pools.
package torn.omea.framework.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class OmeaPool {
    private final OmeaSchema schema;
    private final String id;
    private final Set<String> attributes;
    private final Map<String, String> references;

    protected OmeaPool(OmeaSchema schema, String id, Collection<String> attributes, Map<String, String> references) {
        this.schema = schema;
        this.id = id;
        this.attributes = new HashSet<String>(attributes);
        this.references = references;
    }

    public String getId() {
        return id;
    }

    public boolean isAttribute(String name) {
        return attributes.contains(name);
    }

    public OmeaPool getReferencedPool(String reference) {
        String target = references.get(reference);
        return target == null ? null : schema.getPool(target);
    }

    public abstract OmeaObjectId getObjectId(Object key);

    public String toString() {
        return id;
    }
}
