// Stand-in for the maker's palio.application.session.WorkspaceListener.
package palio.application.session;

public interface WorkspaceListener {
    void sessionAdded(CommonSession session);

    void sessionRemoved(CommonSession session);

    void activeSessionChanged(CommonSession oldSession, CommonSession newSession);
}
