// Stand-in for the maker's torn.omea.gui.SmartSwingDispatcher: runs dispatchEvent() once on the event thread for
// any number of invokeLater() calls made before it runs.
package torn.omea.gui;

import javax.swing.SwingUtilities;

public abstract class SmartSwingDispatcher {
    private boolean pending;

    protected abstract void dispatchEvent();

    public synchronized void invokeLater() {
        if (pending)
            return;
        pending = true;
        SwingUtilities.invokeLater(() -> {
            synchronized (this) {
                pending = false;
            }
            dispatchEvent();
        });
    }
}
