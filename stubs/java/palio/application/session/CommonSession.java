// Stand-in for the maker's palio.application.session.CommonSession: a named connection to a server whose
// listeners hear when it starts, finishes, connects or loses its connection.
package palio.application.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CommonSession {
    private final List<SessionListener> listeners = new CopyOnWriteArrayList<SessionListener>();

    public abstract String getName();

    public abstract boolean isConnected();

    public void addSessionListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeSessionListener(SessionListener listener) {
        listeners.remove(listener);
    }

    protected void fireSessionStarted() {
        for (SessionListener listener : listeners)
            listener.sessionStarted(this);
    }

    protected void fireSessionFinished() {
        for (SessionListener listener : listeners)
            listener.sessionFinished(this);
    }

    protected void fireConnectionEstablished() {
        for (SessionListener listener : listeners)
            listener.connectionEstablished(this);
    }

    protected void fireConnectionLost(Exception cause) {
        for (SessionListener listener : listeners)
            listener.connectionLost(this, cause);
    }
}
