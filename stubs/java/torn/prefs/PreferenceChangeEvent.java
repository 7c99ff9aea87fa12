// Stand-in for the maker's torn.prefs.PreferenceChangeEvent: which key of a node (the source) changed.
package torn.prefs;

import java.util.EventObject;

public class PreferenceChangeEvent extends EventObject {
    private final String key;

    public PreferenceChangeEvent(Preferences node, String key) {
        super(node);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
