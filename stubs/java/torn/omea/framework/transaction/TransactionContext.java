// Stand-in for the maker's torn.omea.framework.transaction.TransactionContext: keeps the objects made, changed and
// deleted over a parent context until commit() sends them to the store in one call (or rollback() drops them).
package torn.omea.framework.transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.EditableContext;
import torn.omea.framework.core.EditableContextListener;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.OmeaStore;
import torn.omea.framework.core.Query;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.StoreContext;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.errors.OmeaObjectDoesNotExistException;

public class TransactionContext implements EditableContext {
    private final OmeaContext parent;
    private final Map<OmeaObjectId, OmeaObject> working = new LinkedHashMap<OmeaObjectId, OmeaObject>();
    private final Set<OmeaObjectId> existing = new HashSet<OmeaObjectId>();
    private final Set<OmeaObjectId> changed = new HashSet<OmeaObjectId>();
    private final List<EditableContextListener> listeners = new CopyOnWriteArrayList<EditableContextListener>();

    public TransactionContext(OmeaContext parent) {
        this.parent = parent;
    }

    public synchronized OmeaObject get(OmeaObjectId id) throws OmeaException {
        return get(id, true);
    }

    public synchronized OmeaObject get(OmeaObjectId id, boolean mustExist) throws OmeaException {
        OmeaObject object = working.get(id);
        if (object == null)
            return parent.get(id, mustExist);
        if (!object.isPermanent() && mustExist)
            throw new OmeaObjectDoesNotExistException(id);
        return object.isPermanent() ? object : null;
    }

    public synchronized QueryResult select(Query query) throws OmeaException {
        List<OmeaObject> found = new ArrayList<OmeaObject>();
        for (QueryResult result = parent.select(query); result.hasNext();) {
            OmeaObject object = result.next();
            if (!working.containsKey(object.getId()))
                found.add(object);
        }
        for (OmeaObject object : working.values())
            if (object.isPermanent() && query.matches(this, object.getId()))
                found.add(object);
        return new QueryResult(found);
    }

    public void addContextListener(ContextListener listener) {
        parent.addContextListener(listener);
    }

    public void removeContextListener(ContextListener listener) {
        parent.removeContextListener(listener);
    }

    public synchronized OmeaObject getEditable(OmeaObjectId id) throws OmeaException {
        OmeaObject object = working.get(id);
        if (object == null) {
            object = editable(id, parent.get(id).getValues(), true);
            existing.add(id);
        }
        return object;
    }

    // the key comes from Queries.is(id), else the store gives a fresh one
    public synchronized OmeaObject newTransitoryObject(Query query) throws OmeaException {
        OmeaObjectId id = query.getId();
        if (id == null)
            id = query.getPool().getObjectId(store().newKey(query.getPool().getId()));
        OmeaObject object = working.get(id);
        return object != null ? object : editable(id, new HashMap<String, Object>(), false);
    }

    private OmeaObject editable(OmeaObjectId id, Map<String, Object> values, boolean permanent) {
        OmeaObject object = new OmeaObject(id, values, permanent, this::objectChanged);
        working.put(id, object);
        return object;
    }

    private void objectChanged(OmeaObject object) {
        synchronized (this) {
            if (working.get(object.getId()) != object) {
                working.put(object.getId(), object);
                try {
                    if (parent.get(object.getId(), false) != null)
                        existing.add(object.getId());
                } catch (OmeaException e) {
                    // unreadable: treated as new
                }
            }
            changed.add(object.getId());
        }
        for (EditableContextListener listener : listeners) {
            listener.objectChanged(this, object.getId());
            listener.stateChanged(this);
        }
    }

    // the changes are checked by the store when committed; as the store does then, a new object gets its content
    // row (its "tag" reference, of the key of the object)
    public synchronized void safepoint() {
        for (OmeaObject object : new ArrayList<OmeaObject>(working.values())) {
            OmeaPool tags = object.getId().getPool().getReferencedPool("tag");
            if (object.isPermanent() && !existing.contains(object.getId()) && tags != null && object.getReference("tag") == null) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("content", "");
                OmeaObjectId tag = tags.getObjectId(object.getId().getKey());
                editable(tag, values, true);
                changed.add(tag);
                object.setReference("tag", tag);
            }
        }
    }

    public void commit() throws OmeaException {
        synchronized (this) {
            List<OmeaStore.Change> changes = new ArrayList<OmeaStore.Change>();
            for (OmeaObject object : working.values()) {
                OmeaObjectId id = object.getId();
                boolean existed = existing.contains(id);
                if (!object.isPermanent() ? existed : !existed || changed.contains(id))
                    changes.add(new OmeaStore.Change(id.getPool().getId(), id.getKey(), object.isPermanent() ? object.getValues() : null, !existed));
            }
            try {
                if (!changes.isEmpty())
                    store().commit(changes);
            } catch (OmeaStore.StoreException e) {
                throw new OmeaException(e.getMessage());
            }
            clear();
        }
        for (EditableContextListener listener : listeners) {
            listener.changesCommited(this);
            listener.stateChanged(this);
        }
    }

    public void rollback() {
        synchronized (this) {
            clear();
        }
        for (EditableContextListener listener : listeners) {
            listener.changesCanceled(this);
            listener.stateChanged(this);
        }
    }

    private void clear() {
        working.clear();
        existing.clear();
        changed.clear();
    }

    private OmeaStore store() {
        OmeaContext root = parent;
        while (root instanceof TransactionContext)
            root = ((TransactionContext) root).parent;
        return ((StoreContext) root).getStore();
    }

    public void addEditableContextListener(EditableContextListener listener) {
        listeners.add(listener);
    }

    public void removeEditableContextListener(EditableContextListener listener) {
        listeners.remove(listener);
    }
}
