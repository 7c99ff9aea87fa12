package solvitix.project;

import java.io.IOException;

/**
 * Sessions for tests that need no window.
 */
public class Sessions {
    /** A session logged on as admin to the server stand-in at the address (127.0.0.X, one per test class). */
    public static Session logOn(String address) throws IOException {
        Session session = new Session("Portal " + address, address, "admin");
        session.logon("admin", "admin");
        return session;
    }
}
