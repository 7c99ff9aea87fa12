// Stand-in for the maker's torn.omea.framework.core.Query: a filter over one pool (see queries.Queries).
package torn.omea.framework.core;

import torn.omea.framework.errors.OmeaException;

public final class Query {
    private final OmeaPool pool;
    private final OmeaObjectId id;
    private final Test test;

    // id: the one object the query is about (Queries.is), else null
    public Query(OmeaPool pool, OmeaObjectId id, Test test) {
        this.pool = pool;
        this.id = id;
        this.test = test;
    }

    public OmeaPool getPool() {
        return pool;
    }

    public OmeaObjectId getId() {
        return id;
    }

    public boolean matches(OmeaContext context, OmeaObjectId object) throws OmeaException {
        return object.getPool().equals(pool) && test.test(context, object);
    }

    public interface Test {
        boolean test(OmeaContext context, OmeaObjectId object) throws OmeaException;
    }
}
