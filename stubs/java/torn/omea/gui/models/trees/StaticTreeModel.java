// Stand-in for the maker's torn.omea.gui.models.trees.StaticTreeModel: a tree filled by its owner, each node's
// children sorted by the comparator.
package torn.omea.gui.models.trees;

import java.util.Comparator;

public class StaticTreeModel extends ObjectTreeModel {
    private final Comparator<Object> comparator;

    @SuppressWarnings("unchecked")
    public StaticTreeModel(Comparator<?> comparator) {
        this.comparator = (Comparator<Object>) comparator;
    }

    public void addChild(Object parent, Object child) {
        int index = 0;
        while (index < getChildCount(parent) && comparator.compare(getChild(parent, index), child) <= 0)
            index++;
        insertChild(parent, index, child);
    }
}
