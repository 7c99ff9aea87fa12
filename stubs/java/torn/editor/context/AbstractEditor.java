// Stand-in for the maker's torn.editor.context.AbstractEditor: an editor that tells its listeners when its content changes.
package torn.editor.context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractEditor implements Editor {
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    public void addContentChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeContentChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    protected void fireContentChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners)
            listener.stateChanged(event);
    }
}
