// Stand-in for the maker's torn.omea.gui.models.sets.QuerySetModel: the live set of the objects a query selects.
package torn.omea.gui.models.sets;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.Query;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;

public class QuerySetModel extends OmeaObjectSetModel {
    public QuerySetModel(OmeaContext context, Query query) {
        super(context, query);
    }

    public void setFilter(Query query) {
        filter(query);
    }

    public void setEmptyFilter() {
        filter(Queries.none(getPool()));
    }
}
