// Stand-in for the maker's torn.prefs.PreferenceChangeListener.
package torn.prefs;

import java.util.EventListener;

public interface PreferenceChangeListener extends EventListener {
    void preferenceChange(PreferenceChangeEvent e);
}
