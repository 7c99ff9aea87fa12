// Stand-in for the maker's torn.omea.gui.EventDispatcherQueryMonitor: passes a query's news on to a monitor on the
// event thread.
package torn.omea.gui;

import javax.swing.SwingUtilities;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.QueryMonitor;
import torn.omea.framework.errors.OmeaException;

public class EventDispatcherQueryMonitor implements QueryMonitor {
    private final QueryMonitor monitor;

    public EventDispatcherQueryMonitor(QueryMonitor monitor) {
        this.monitor = monitor;
    }

    private static void onEventThread(Runnable news) {
        if (SwingUtilities.isEventDispatchThread())
            news.run();
        else
            SwingUtilities.invokeLater(news);
    }

    public void performObject(OmeaObject object) {
        onEventThread(() -> monitor.performObject(object));
    }

    public void queryError(OmeaException error) {
        onEventThread(() -> monitor.queryError(error));
    }

    public void queryCompleted() {
        onEventThread(monitor::queryCompleted);
    }
}
