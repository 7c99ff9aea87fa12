// Stand-in for the maker's torn.util.Timeout: runs a task on the event thread once the delay has passed since the
// last start() (stop() drops it).
package torn.util;

import javax.swing.Timer;

public class Timeout {
    private final Timer timer;

    public Timeout(int millis, final Runnable task) {
        timer = new Timer(millis, e -> task.run());
        timer.setRepeats(false);
    }

    public void start() {
        timer.restart();
    }

    public void stop() {
        timer.stop();
    }
}
