// Stand-in helper of torn.omea: turns a list into another one by single removals and insertions, reported as they
// happen, so Swing lists, tables and trees keep their selection on the objects that stay.
package torn.omea.gui.models;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListDiff {
    public interface Listener<T> {
        void removed(int index, T object);

        void inserted(int index, T object);
    }

    public static <T> void apply(List<T> current, List<T> target, Listener<T> listener) {
        Set<T> kept = new HashSet<T>(target);
        for (int i = current.size() - 1; i >= 0; i--)
            if (!kept.contains(current.get(i)))
                listener.removed(i, current.remove(i));
        for (int i = 0; i < target.size(); i++) {
            T object = target.get(i);
            if (i < current.size() && current.get(i).equals(object))
                continue;
            int at = current.indexOf(object);
            if (at >= 0)
                listener.removed(at, current.remove(at));
            current.add(i, object);
            listener.inserted(i, object);
        }
    }
}
