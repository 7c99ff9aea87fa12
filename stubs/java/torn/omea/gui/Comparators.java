// Stand-in for the maker's torn.omea.gui.Comparators: orders for sort keys (null first).
package torn.omea.gui;

import java.util.Collection;
import java.util.Comparator;

public class Comparators {
    @SuppressWarnings("unchecked")
    public static final Comparator<Object> default_ascending = (a, b) -> {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof String && b instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable<Object>) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    };

    public static final Comparator<Object> default_ascending_toString = (a, b) -> default_ascending.compare(a == null ? null : a.toString(), b == null ? null : b.toString());

    public static final Comparator<Object> default_descending = reverse(default_ascending);

    public static Comparator<Object> reverse(Comparator<Object> comparator) {
        return (a, b) -> comparator.compare(b, a);
    }

    @SafeVarargs
    public static Comparator<Object> layers(Comparator<Object>... layers) {
        return (a, b) -> {
            for (Comparator<Object> layer : layers) {
                int c = layer.compare(a, b);
                if (c != 0)
                    return c;
            }
            return 0;
        };
    }

    // the objects held by the (live) collection first
    public static Comparator<Object> ContainedObjectFirst(Collection<?> objects) {
        return (a, b) -> Boolean.compare(!objects.contains(a), !objects.contains(b));
    }
}
