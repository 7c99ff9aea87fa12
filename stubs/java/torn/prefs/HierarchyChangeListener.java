// Stand-in for the maker's torn.prefs.HierarchyChangeListener: told of every change in a node or the nodes below it.
package torn.prefs;

import java.util.EventListener;

public interface HierarchyChangeListener extends EventListener {
    void hierarchyChange(PreferenceChangeEvent e);
}
