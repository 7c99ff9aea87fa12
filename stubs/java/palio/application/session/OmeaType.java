// Stand-in for the maker's palio.application.session.OmeaType: a session's typed access to one pool; it registers
// itself with its environment.
package palio.application.session;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;

public class OmeaType {
    private final OmeaEnvironment environment;
    private final OmeaPool pool;

    public OmeaType(OmeaEnvironment env, String poolId) {
        this.environment = env;
        this.pool = env.pool(poolId);
        env.register(this);
    }

    public OmeaEnvironment getEnvironment() {
        return environment;
    }

    public OmeaPool pool() {
        return pool;
    }

    // an id's key (a pair's key is the list [left key, right key])
    public <T> ObjectFunctionModel<OmeaObjectId, T> key(final Class<T> type) {
        class Key extends ObjectChangesSupport<OmeaObjectId> implements ObjectFunctionModel<OmeaObjectId, T> {
            Key() {
                super(Spaces.omeaPool(pool));
            }

            public T getResult(OmeaObjectId id) throws ResultUnavailableException {
                if (id == null || !type.isInstance(id.getKey()))
                    throw new ResultUnavailableException("No " + type.getSimpleName() + " key: " + id);
                return type.cast(id.getKey());
            }
        }
        return new Key();
    }
}
