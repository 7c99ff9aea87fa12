// Stand-in for the maker's torn.omea.framework.core.OmeaObjectId: a pool and a key, compared by value.
package torn.omea.framework.core;

public abstract class OmeaObjectId {
    private final OmeaPool pool;
    private final Object key;

    protected OmeaObjectId(OmeaPool pool, Object key) {
        this.pool = pool;
        this.key = key;
    }

    public OmeaPool getPool() {
        return pool;
    }

    public Object getKey() {
        return key;
    }

    public boolean equals(Object o) {
        return o instanceof OmeaObjectId && ((OmeaObjectId) o).pool.equals(pool) && ((OmeaObjectId) o).key.equals(key);
    }

    public int hashCode() {
        return pool.hashCode() * 31 + key.hashCode();
    }

    public String toString() {
        return pool.getId() + "[" + key + "]";
    }
}
