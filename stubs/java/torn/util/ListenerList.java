// Stand-in for the maker's torn.util.ListenerList: listeners kept by their listener class, each told of an event
// through a dispatcher function (listener, event).
package torn.util;

import java.util.ArrayList;
import java.util.List;

public class ListenerList {
    private final List<Object[]> entries = new ArrayList<Object[]>();

    public synchronized void add(Object listener, Class<?> type) {
        entries.add(new Object[]{listener, type});
    }

    public synchronized void remove(Object listener, Class<?> type) {
        entries.removeIf(entry -> entry[0] == listener && entry[1] == type);
    }

    public void dispatchEvent(Function dispatcher, Class<?> type, Object event) {
        List<Object[]> told;
        synchronized (this) {
            told = new ArrayList<Object[]>(entries);
        }
        for (Object[] entry : told)
            if (entry[1] == type)
                dispatcher.invoke(new Object[]{entry[0], event});
    }
}
