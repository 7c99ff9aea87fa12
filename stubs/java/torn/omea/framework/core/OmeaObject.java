// Stand-in for the maker's torn.omea.framework.core.OmeaObject: an object's attribute values and references as read
// from a context. Objects of an editable context report their changes to it; the others are read-only.
package torn.omea.framework.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import torn.omea.framework.core.std.PairPool;

public class OmeaObject {
    private final OmeaObjectId id;
    private final Map<String, Object> values;
    private final Consumer<OmeaObject> owner;
    private boolean permanent;

    // values: attributes and referenced keys, as the store keeps them; owner: null for a read-only object
    public OmeaObject(OmeaObjectId id, Map<String, Object> values, boolean permanent, Consumer<OmeaObject> owner) {
        this.id = id;
        this.values = new HashMap<String, Object>(values);
        this.permanent = permanent;
        this.owner = owner;
        if (id instanceof PairPool.Id) {
            PairPool pool = (PairPool) id.getPool();
            this.values.put(pool.getLeftSlot(), ((PairPool.Id) id).getLeft().getKey());
            this.values.put(pool.getRightSlot(), ((PairPool.Id) id).getRight().getKey());
        }
    }

    public OmeaObjectId getId() {
        return id;
    }

    public Map<String, Object> getValues() {
        return new HashMap<String, Object>(values);
    }

    public Object getAttribute(String name) {
        check(id.getPool().isAttribute(name), name);
        return values.get(name);
    }

    public void setAttribute(String name, Object value) {
        check(id.getPool().isAttribute(name), name);
        editable();
        values.put(name, value);
        owner.accept(this);
    }

    public OmeaObjectId getReference(String name) {
        OmeaPool target = id.getPool().getReferencedPool(name);
        check(target != null, name);
        Object key = values.get(name);
        return key == null ? null : target.getObjectId(key);
    }

    public void setReference(String name, OmeaObjectId value) {
        OmeaPool target = id.getPool().getReferencedPool(name);
        check(target != null, name);
        if (value != null && !value.getPool().equals(target))
            throw new IllegalArgumentException(id.getPool() + "." + name + " refers to " + target + ", not to " + value.getPool());
        editable();
        values.put(name, value == null ? null : value.getKey());
        owner.accept(this);
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void makePermanent() {
        editable();
        permanent = true;
        owner.accept(this);
    }

    public void makeTransitory() {
        editable();
        permanent = false;
        owner.accept(this);
    }

    private void check(boolean known, String name) {
        if (!known)
            throw new IllegalArgumentException("No attribute or reference " + name + " in pool " + id.getPool());
    }

    private void editable() {
        if (owner == null)
            throw new UnsupportedOperationException("Read-only object " + id + ": edit it through an editable context");
    }

    public String toString() {
        return id + values.toString();
    }
}
