// Stand-in for the maker's torn.prefs.LazyHierarchyChangeListener: tells its ChangeListener once, later on the event
// thread, of any number of changes made meanwhile.
package torn.prefs;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LazyHierarchyChangeListener implements HierarchyChangeListener {
    private final ChangeListener listener;
    private boolean pending;

    public LazyHierarchyChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    public synchronized void hierarchyChange(PreferenceChangeEvent e) {
        if (pending)
            return;
        pending = true;
        SwingUtilities.invokeLater(() -> {
            synchronized (this) {
                pending = false;
            }
            listener.stateChanged(new ChangeEvent(this));
        });
    }
}
