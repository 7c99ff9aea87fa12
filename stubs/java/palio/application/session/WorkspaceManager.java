// Stand-in for the maker's palio.application.session.WorkspaceManager: the open sessions and the active one.
package palio.application.session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkspaceManager {
    private static final List<CommonSession> sessions = new ArrayList<CommonSession>();
    private static final List<WorkspaceListener> listeners = new CopyOnWriteArrayList<WorkspaceListener>();
    private static CommonSession activeContext;

    // a listener already added is not added again
    public static void addWorkspaceListener(WorkspaceListener listener) {
        ((CopyOnWriteArrayList<WorkspaceListener>) listeners).addIfAbsent(listener);
    }

    public static void removeWorkspaceListener(WorkspaceListener listener) {
        listeners.remove(listener);
    }

    public static List<CommonSession> getSessions() {
        return new ArrayList<CommonSession>(sessions);
    }

    public static CommonSession getActiveContext() {
        return activeContext;
    }

    public static void addSession(CommonSession session) {
        if (sessions.contains(session))
            return;
        sessions.add(session);
        for (WorkspaceListener listener : listeners)
            listener.sessionAdded(session);
        setActiveContext(session);
    }

    public static void removeSession(CommonSession session) {
        if (!sessions.remove(session))
            return;
        if (activeContext == session)
            setActiveContext(sessions.isEmpty() ? null : sessions.get(0));
        for (WorkspaceListener listener : listeners)
            listener.sessionRemoved(session);
    }

    public static void setActiveContext(CommonSession session) {
        if (session == activeContext || session != null && !sessions.contains(session))
            return;
        CommonSession old = activeContext;
        activeContext = session;
        for (WorkspaceListener listener : listeners)
            listener.activeSessionChanged(old, session);
    }
}
