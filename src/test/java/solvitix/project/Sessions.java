package solvitix.project;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.SwingUtilities;

import palio.application.session.WorkspaceManager;

/**
 * Sessions for tests that open no window; the workspace hears of them on the event thread.
 */
public class Sessions {
    /** A session logged on as admin to the server stand-in at the address (127.0.0.X, one per test class). */
    public static Session logOn(String address) throws Exception {
        Session session = new Session("Portal " + address, address, "admin");
        // Runnable cannot throw checked exceptions, so the IOException is wrapped. invokeAndWait
        // then rethrows it inside an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                session.logon("admin", "admin");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return session;
    }

    public static void logOut(Session session) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            session.logout();
            // The session is removed after logout, so the workspace no longer lists it.
            WorkspaceManager.removeSession(session);
        });
    }
}
