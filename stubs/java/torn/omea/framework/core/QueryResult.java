// Stand-in for the maker's torn.omea.framework.core.QueryResult: the objects a query selected, read once.
package torn.omea.framework.core;

import java.util.Iterator;
import java.util.List;

public class QueryResult implements Iterable<OmeaObject> {
    private final Iterator<OmeaObject> objects;

    public QueryResult(List<OmeaObject> objects) {
        this.objects = objects.iterator();
    }

    public boolean hasNext() {
        return objects.hasNext();
    }

    public OmeaObject next() {
        return objects.next();
    }

    public Iterator<OmeaObject> iterator() {
        return objects;
    }
}
