// Stand-in for the maker's palio.application.session.SessionListener.
package palio.application.session;

public interface SessionListener {
    void sessionStarted(CommonSession session);

    void sessionFinished(CommonSession session);

    void connectionEstablished(CommonSession session);

    void connectionLost(CommonSession session, Exception cause);
}
