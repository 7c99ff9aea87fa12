// Stand-in for the maker's torn.util.CollectionUtils: operations on collections.
package torn.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CollectionUtils {
    // the union
    public static <T> Set<T> sum(Collection<? extends T> first, Collection<? extends T> second) {
        Set<T> sum = new HashSet<T>(first);
        sum.addAll(second);
        return sum;
    }
}
