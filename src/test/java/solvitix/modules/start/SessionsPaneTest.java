/*
 * Two tests on the Connections dialog. The first logs on to two portals, checks that the later
 * logon is active, then selects the first in the list to make it active. It then logs that session
 * out and reconnects it through the row's right-click menu and the logon dialog. The second test
 * checks that asking twice for a new connection reuses the open dialog. popupFor raises a row's
 * context menu with a synthetic right-button press.
 */
package solvitix.modules.start;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;
import solvitix.project.Session;

import palio.application.session.WorkspaceManager;

class SessionsPaneTest {
    @Test
    void choosingASessionMakesItActiveAndADisconnectedOneLogsOnAgain() throws Exception {
        Gui.edt(() -> MainFrame.getFrame(null));
        Session first = Gui.logOn("127.0.0.11");
        Session second = Gui.logOn("127.0.0.12");
        assertSame(second, WorkspaceManager.getActiveContext());
        Gui.edt(() -> {
            SessionsPane.showConnectionsDialog(MainFrame.getFrame(null), 100, 100);
            return null;
        });
        Window connections = Gui.window("Connections");
        JList<?> list = Gui.edt(() -> Gui.find(connections, JList.class, l -> true));
        // The row is found by identity with ==, since the list holds the Session objects. The
        // result is -1 if the session is absent, and setSelectedIndex(-1) clears the selection.
        int index = Gui.edt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (list.getModel().getElementAt(i) == first)
                    return i;
            return -1;
        });
        Gui.edt(() -> {
            list.setSelectedIndex(index);
            return null;
        });
        // Selecting the row does not make the session active at once, so the test polls for the
        // switch.
        Gui.waitFor(() -> WorkspaceManager.getActiveContext() == first);

        first.logout();
        JPopupMenu menu = Gui.edt(() -> popupFor(list, index));
        JMenuItem open = Gui.edt(() -> Gui.find(menu, JMenuItem.class, m -> "Connect".equals(m.getText())));
        // The click goes through Gui.later instead of Gui.edt, and the test then looks up the
        // logon window the click opens.
        Gui.later(open::doClick);
        Window logon = Gui.window("Log on to Portal 127.0.0.11");
        Gui.type(logon, 1, "admin");
        Gui.click(logon, "OK");
        Gui.waitFor(first::isConnected);
        assertTrue(WorkspaceManager.getSessions().contains(first));
        // Both sessions are logged out and removed from the workspace, so none is left behind once
        // the test ends.
        for (Session session : new Session[]{first, second}) {
            session.logout();
            WorkspaceManager.removeSession(session);
        }
    }

    @Test
    void askingForANewConnectionAgainBringsTheOpenDialogToFront() throws Exception {
        Session session = Gui.logOn("127.0.0.20");
        Thread.sleep(600); // a logon closes the new-connection dialog half a second later
        Gui.edt(() -> {
            SessionsPane.showConnectionsDialog(MainFrame.getFrame(null), 100, 100);
            return null;
        });
        Window connections = Gui.window("Connections");
        Gui.click(connections, "New connection...");
        Window dialog = Gui.window("New connection");
        // A second request while the dialog is open must bring the same window to the front, not
        // open a second one; assertSame checks that.
        Gui.click(connections, "New connection...");
        assertSame(dialog, Gui.window("New connection"));
        Gui.click(dialog, "Cancel");
        Gui.click(connections, "Close");
        session.logout();
        WorkspaceManager.removeSession(session);
    }

    /** Right-clicks the list's row and gives the menu that shows. */
    private static JPopupMenu popupFor(JList<?> list, int index) {
        Rectangle cell = list.getCellBounds(index, index);
        // The press uses button 3 with popupTrigger true, 2 px inside the row's cell, so a
        // listener that opens menus on press reacts to it.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
        // The menu can sit in any open window, so every window is searched for a showing
        // JPopupMenu.
        for (Window window : Window.getWindows()) {
            JPopupMenu menu = Gui.find(window, JPopupMenu.class, JPopupMenu::isShowing);
            if (menu != null)
                return menu;
        }
        throw new AssertionError("No menu");
    }
}
