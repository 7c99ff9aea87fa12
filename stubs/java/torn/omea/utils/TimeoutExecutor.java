// Stand-in for the maker's torn.omea.utils.TimeoutExecutor: gathers the objects added to it and hands them to its
// task, on the event thread, once the timeout after the first of them has passed.
package torn.omea.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Timer;

public class TimeoutExecutor {
    public interface Task {
        void performObjects(Collection objects) throws Throwable;
    }

    private final List<Object> objects = new ArrayList<Object>();
    private final Timer timer;

    public TimeoutExecutor(long timeout, final Task task) {
        timer = new Timer((int) timeout, e -> {
            List<Object> due;
            synchronized (objects) {
                due = new ArrayList<Object>(objects);
                objects.clear();
            }
            try {
                task.performObjects(due);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        });
        timer.setRepeats(false);
    }

    public void addObject(Object object) {
        synchronized (objects) {
            objects.add(object);
        }
        if (!timer.isRunning())
            timer.start();
    }
}
