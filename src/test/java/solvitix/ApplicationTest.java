/*
 * Runs the whole program from its entry point. It clears the stored sessions, opens the second tab
 * of the connection window and connects. It then tries a wrong password, which must show an error
 * and leave no session, and then the right one. It checks the session and the main frame's title
 * and opens a module. Finally it disconnects through the confirmation and reopens the connection
 * dialog to close it.
 */
package solvitix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import solvitix.main.MainFrame;
import solvitix.main.ModuleManager;
import solvitix.modules.start.SessionsPane;
import solvitix.project.Session;

import palio.application.session.WorkspaceManager;

class ApplicationTest {
    @Test
    void startsLogsOnThroughTheServersTabAndDisconnects() throws Exception {
        // Clearing the stored sessions first keeps the emptiness check after the failed logon
        // meaningful.
        Gui.edt(() -> {
            WorkspaceManager.getSessions().forEach(WorkspaceManager::removeSession);
            return null;
        });
        Application.main(new String[0]);
        Window connection = Gui.window("New connection");
        JTabbedPane tabs = Gui.edt(() -> Gui.find(connection, JTabbedPane.class, t -> true));
        assertEquals("Favourites", tabs.getTitleAt(0));
        Gui.edt(() -> {
            tabs.setSelectedIndex(1);
            return null;
        });
        // Gui.click presses the button later on the event thread, so the modal logon dialog it
        // opens does not block the test.
        Gui.click((Container) tabs.getComponentAt(1), "Connect");
        Window logon = Gui.window("Log on to Local portal");

        assertFalse(Gui.edt(() -> Gui.button(logon, "OK").isEnabled()), "an empty login is refused");
        Gui.type(logon, 0, "admin");
        Gui.type(logon, 1, "wrong");
        Gui.click(logon, "OK");
        // Gui.message also closes the error dialog by clicking its first button.
        assertTrue(Gui.message().contains("Wrong login or password"));
        assertTrue(WorkspaceManager.getSessions().isEmpty());

        Gui.type(logon, 1, "admin");
        Gui.click(logon, "OK");
        // Gui.waitFor polls about every 100 ms, up to about 100 times, until the logon has set an
        // active context.
        Gui.waitFor(() -> WorkspaceManager.getActiveContext() != null);
        Session session = (Session) WorkspaceManager.getActiveContext();
        assertTrue(session.isConnected());
        assertEquals("SolviTix - admin@Local portal", Gui.edt(() -> MainFrame.getFrame(session).getTitle()));
        Gui.waitFor(() -> !connection.isShowing());
        Gui.edt(() -> ModuleManager.openModule(session, "OBJECT_MANAGER"));

        // Run later because the confirmation is modal. Gui.message then answers it with its first
        // button and gives back its text.
        Gui.later(() -> Application.closeSessionWithConfirm(null, session));
        assertEquals("Disconnect admin@Local portal?", Gui.message());
        Gui.waitFor(() -> !WorkspaceManager.getSessions().contains(session));
        assertFalse(session.isConnected());
        Gui.later(() -> SessionsPane.showConnectionsDialog(MainFrame.getFrame(null), 100, 100));
        Gui.click(Gui.window("New connection"), "Cancel"); // no session is left in the list
    }
}
