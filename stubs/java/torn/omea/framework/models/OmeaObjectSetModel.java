// Stand-in for the maker's torn.omea.framework.models.OmeaObjectSetModel: the live set of a pool's objects (those
// a filter selects, in subclasses), selected again after every commit the context hears of.
package torn.omea.framework.models;

import java.util.ArrayList;
import java.util.List;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.Query;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.framework.transaction.TransactionNotice;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.sets.AbstractSetModel;

public class OmeaObjectSetModel extends AbstractSetModel<OmeaObjectId> {
    private final OmeaContext context;
    private final OmeaPool pool;
    private Query filter;

    public OmeaObjectSetModel(OmeaContext context, OmeaPool pool) {
        this(context, Queries.all(pool));
    }

    protected OmeaObjectSetModel(OmeaContext context, Query filter) {
        super(Spaces.omeaPool(filter.getPool()));
        this.context = context;
        this.pool = filter.getPool();
        this.filter = filter;
        context.addContextListener(new ContextListener() {
            public void contextOpened() {
                refresh();
            }

            public void contextClosed() {
            }

            public void transactionCommited(TransactionNotice notice) {
                refresh();
            }
        });
        select();
    }

    public OmeaPool getPool() {
        return pool;
    }

    public OmeaContext getContext() {
        return context;
    }

    protected void filter(Query filter) {
        this.filter = filter;
        refresh();
    }

    protected void refresh() {
        select();
    }

    // selects the objects again from the context
    public void reload() {
        refresh();
    }

    private void select() {
        List<OmeaObjectId> ids = new ArrayList<OmeaObjectId>();
        try {
            for (QueryResult result = context.select(filter); result.hasNext();)
                ids.add(result.next().getId());
        } catch (OmeaException e) {
            e.printStackTrace();
            return;
        }
        update(ids);
    }
}
