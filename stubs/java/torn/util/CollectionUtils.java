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

    // the elements of the first array, then those of the second (null: none)
    public static Object[] join(Object[] first, Object[] second) {
        Object[] joined = new Object[first.length + (second == null ? 0 : second.length)];
        System.arraycopy(first, 0, joined, 0, first.length);
        if (second != null)
            System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    public static int indexOf(Object[] array, Object element) {
        return java.util.Arrays.asList(array).indexOf(element);
    }
}
