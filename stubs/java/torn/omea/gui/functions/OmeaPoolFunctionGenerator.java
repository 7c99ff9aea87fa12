// Stand-in for the maker's torn.omea.gui.functions.OmeaPoolFunctionGenerator: turns a framework function of a pool's
// objects into a GUI function read in a context, whose values change after every commit the context hears of.
package torn.omea.gui.functions;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.functions.AccessionTracer;
import torn.omea.framework.functions.OmeaFunctionModel;
import torn.omea.framework.transaction.TransactionNotice;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;

public class OmeaPoolFunctionGenerator {
    private final OmeaPool pool;
    private final OmeaContext context;

    public OmeaPoolFunctionGenerator(OmeaPool pool, OmeaContext context) {
        this.pool = pool;
        this.context = context;
    }

    public <R> ObjectFunctionModel<OmeaObjectId, R> convert(final OmeaFunctionModel function, final Class<R> resultClass) {
        final StaticFunction<OmeaObjectId, R> converted = new StaticFunction<OmeaObjectId, R>(Spaces.omeaPool(pool)) {
            public R getResult(OmeaObjectId id) throws ResultUnavailableException {
                try {
                    return resultClass.cast(function.getCachedResult(context, id, new AccessionTracer()));
                } catch (OmeaException | ClassCastException e) {
                    throw new ResultUnavailableException(e.getMessage());
                }
            }
        };
        context.addContextListener(new ContextListener() {
            public void contextOpened() {
                converted.allObjectsChanged();
            }

            public void contextClosed() {
            }

            public void transactionCommited(TransactionNotice notice) {
                converted.allObjectsChanged();
            }
        });
        return converted;
    }
}
