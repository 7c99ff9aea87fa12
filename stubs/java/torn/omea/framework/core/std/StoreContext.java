// Stand-in root context of torn.omea: reads a store (one per session) and tells its listeners, on the event thread,
// of every commit made to the store's server, by this session or another.
package torn.omea.framework.core.std;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.OmeaSchema;
import torn.omea.framework.core.OmeaStore;
import torn.omea.framework.core.Query;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.errors.OmeaObjectDoesNotExistException;
import torn.omea.framework.transaction.TransactionNotice;

public class StoreContext implements OmeaContext {
    private final OmeaStore store;
    private final OmeaSchema schema;
    private final List<ContextListener> listeners = new CopyOnWriteArrayList<ContextListener>();

    public StoreContext(OmeaStore store, OmeaSchema schema) {
        this.store = store;
        this.schema = schema;
        store.addStoreListener(new OmeaStore.StoreListener() {
            public void committed(List<OmeaStore.Change> changes) {
                final List<OmeaObjectId> deleted = new ArrayList<OmeaObjectId>();
                for (OmeaStore.Change change : changes) {
                    OmeaPool pool = StoreContext.this.schema.getPool(change.pool);
                    if (pool != null && change.values == null)
                        deleted.add(pool.getObjectId(change.key));
                }
                Runnable fire = new Runnable() {
                    public void run() {
                        TransactionNotice notice = new TransactionNotice(deleted);
                        for (ContextListener listener : listeners)
                            listener.transactionCommited(notice);
                    }
                };
                if (SwingUtilities.isEventDispatchThread())
                    fire.run();
                else
                    SwingUtilities.invokeLater(fire);
            }
        });
    }

    public OmeaStore getStore() {
        return store;
    }

    public OmeaObject get(OmeaObjectId id) throws OmeaException {
        return get(id, true);
    }

    public OmeaObject get(OmeaObjectId id, boolean mustExist) throws OmeaException {
        Map<String, Object> record = store.load(id.getPool().getId(), id.getKey());
        if (record == null && mustExist)
            throw new OmeaObjectDoesNotExistException(id);
        return record == null ? null : new OmeaObject(id, record, true, null);
    }

    public QueryResult select(Query query) throws OmeaException {
        List<OmeaObject> found = new ArrayList<OmeaObject>();
        Collection<Object> keys = query.getId() != null ? Collections.singleton(query.getId().getKey()) : store.keys(query.getPool().getId());
        for (Object key : keys) {
            OmeaObjectId id = query.getPool().getObjectId(key);
            OmeaObject object = query.matches(this, id) ? get(id, false) : null;
            if (object != null)
                found.add(object);
        }
        return new QueryResult(found);
    }

    public void addContextListener(ContextListener listener) {
        listeners.add(listener);
    }

    public void removeContextListener(ContextListener listener) {
        listeners.remove(listener);
    }
}
