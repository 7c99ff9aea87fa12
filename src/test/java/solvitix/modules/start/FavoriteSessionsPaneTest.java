/*
 * Checks that a favourite session is kept and can reconnect. The test adds a logged-on session to
 * the favourites twice, logs out and removes the session. It then reads configuration.xml from the
 * home directory to count the stored favourites, shows the favourites pane in its own frame and
 * connects from it. Finally it checks the active session after logon.
 */
package solvitix.modules.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.project.Session;

import palio.application.Home;
import palio.application.config.Configuration;
import palio.application.session.WorkspaceManager;

class FavoriteSessionsPaneTest {
    @Test
    void aFavouriteIsRememberedAndConnects() throws Exception {
        Session session = new Session("Local portal", "localhost", "admin");
        Gui.logOn(session, "admin");
        Gui.edt(() -> {
            FavoriteSessionsPane.addToFavorites(session);
            // Adding the same session a second time must not make a second entry; the reread
            // configuration below must hold exactly one.
            FavoriteSessionsPane.addToFavorites(session);
            return null;
        });
        session.logout();
        // The session is logged out and removed before connecting, so the connection must come
        // from the stored favourite.
        WorkspaceManager.removeSession(session);

        // A new Configuration is read from the file, so the count reflects what was written to
        // disk.
        Configuration reread = new Configuration(new File(Home.getDirectory(), "configuration.xml"));
        assertEquals(1, reread.getElement("favorites").elements("favorite").size());

        JFrame frame = Gui.edt(() -> {
            JFrame shown = new JFrame("Favourites");
            shown.add(FavoriteSessionsPane.getPane());
            shown.pack();
            shown.setVisible(true);
            return shown;
        });
        Container pane = frame.getContentPane();
        // The favourite is listed as user@session name, here admin@Local portal.
        assertEquals("admin@Local portal", Gui.edt(() -> Gui.find(pane, JList.class, l -> true).getModel().getElementAt(0)));
        Gui.click(pane, "Connect");
        Window logon = Gui.window("Log on to Local portal");
        // The second field of the logon dialog is filled with admin before OK.
        Gui.type(logon, 1, "admin");
        Gui.click(logon, "OK");
        // Logon finishes on its own schedule, so the test polls until a context becomes active.
        Gui.waitFor(() -> WorkspaceManager.getActiveContext() != null);
        Session reconnected = (Session) WorkspaceManager.getActiveContext();
        assertTrue(reconnected.isConnected());
        assertEquals("localhost", reconnected.getAddress());
        reconnected.logout();
        WorkspaceManager.removeSession(reconnected);
        Gui.edt(() -> {
            frame.dispose();
            return null;
        });
    }
}
