// Stand-in for the maker's torn.omea.gui.models.sets.SimpleSetModel2: a query set holding at most maxRows objects,
// those of the greatest (newest) keys.
package torn.omea.gui.models.sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.Query;
import torn.omea.gui.Comparators;

public class SimpleSetModel2 extends QuerySetModel {
    private final int maxRows;

    public SimpleSetModel2(OmeaContext context, Query query, Object environment, int maxRows, boolean unused) {
        super(context, query);
        this.maxRows = maxRows;
        refresh();
    }

    protected void update(Collection<? extends OmeaObjectId> objects) {
        List<OmeaObjectId> newest = new ArrayList<OmeaObjectId>(objects);
        newest.sort((a, b) -> Comparators.default_descending.compare(a.getKey(), b.getKey()));
        super.update(maxRows > 0 && newest.size() > maxRows ? newest.subList(0, maxRows) : newest);
    }
}
