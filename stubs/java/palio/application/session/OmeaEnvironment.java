// Stand-in for the maker's palio.application.session.OmeaEnvironment: a session's contexts over its store, the pools
// of palio.services.designer.PalioMetaData and the OmeaType registered for each pool.
package palio.application.session;

import java.util.HashMap;
import java.util.Map;

import palio.application.util.BOLikeContext;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.OmeaStore;
import torn.omea.framework.core.std.StoreContext;

public class OmeaEnvironment {
    private final CommonSession session;
    private final OmeaContext context;
    private final Map<OmeaPool, OmeaType> types = new HashMap<OmeaPool, OmeaType>();
    private BOLikeContext sharedLocalContext;

    protected OmeaEnvironment(CommonSession session, OmeaStore store) {
        this.session = session;
        this.context = new StoreContext(store, PalioMetaData.getInstance());
    }

    public CommonSession getSession() {
        return session;
    }

    public OmeaContext context() {
        return context;
    }

    public synchronized BOLikeContext sharedLocalContext() {
        if (sharedLocalContext == null)
            sharedLocalContext = new BOLikeContext(context);
        return sharedLocalContext;
    }

    public OmeaPool pool(String id) {
        OmeaPool pool = PalioMetaData.getInstance().getPool(id);
        if (pool == null)
            throw new IllegalArgumentException("No such pool: " + id);
        return pool;
    }

    public OmeaType getType(String poolId) {
        return getType(pool(poolId));
    }

    public synchronized OmeaType getType(OmeaPool pool) {
        return types.get(pool);
    }

    synchronized void register(OmeaType type) {
        types.put(type.pool(), type);
    }
}
