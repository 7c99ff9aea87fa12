/*
 * Checks two account dialogs of a logged-on session. The first test changes the admin password. A
 * mismatched confirmation keeps OK disabled, and a wrong current password brings an error message.
 * The right password closes the dialog. A fresh logon then fails with the old password and
 * connects with the new one. The second test collects every label text of "Your account" and
 * checks for the expected ones. Both tests end by logging out and removing the session from
 * WorkspaceManager.
 */
package solvitix.project;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import solvitix.Gui;

import palio.application.session.WorkspaceManager;

class UserManagerTest {
    @Test
    void changedPasswordIsNeededAtTheNextLogon() throws Exception {
        // The session's name "Second portal" gives the logon window its title further down.
        Session session = new Session("Second portal", "127.0.0.1", "admin");
        Gui.logOn(session, "admin");
        Gui.later(() -> UserManager.changePassword(session));
        Window dialog = Gui.window("Change password");
        // The fields are filled by index: the current password, the new password and its
        // confirmation. This is why "bad" in field 0 is refused as a wrong password.
        Gui.type(dialog, 0, "bad");
        Gui.type(dialog, 1, "secret");
        Gui.type(dialog, 2, "secreT");
        assertFalse(Gui.edt(() -> Gui.button(dialog, "OK").isEnabled()), "a mismatch is refused");
        Gui.type(dialog, 2, "secret");
        Gui.click(dialog, "OK");
        assertTrue(Gui.message().contains("Wrong password"));
        Gui.type(dialog, 0, "admin");
        Gui.click(dialog, "OK");
        Gui.waitFor(() -> !dialog.isShowing());
        session.logout();

        // Field 1 of the logon window takes the password, so "admin" must now fail and "secret"
        // succeed.
        Gui.later(() -> session.startLogon(null));
        Window logon = Gui.window("Log on to Second portal");
        Gui.type(logon, 1, "admin");
        Gui.click(logon, "OK");
        assertTrue(Gui.message().contains("Wrong login or password"));
        Gui.type(logon, 1, "secret");
        Gui.click(logon, "OK");
        Gui.waitFor(session::isConnected);
        session.logout();
        WorkspaceManager.removeSession(session);
    }

    @Test
    void yourAccountShowsTheLoggedOnDesignerUser() throws Exception {
        Session session = Gui.logOn("127.0.0.10");
        Gui.later(() -> UserManager.yourAccount(session));
        Window dialog = Gui.window("Your account");
        List<String> texts = Gui.edt(() -> {
            List<String> labels = new ArrayList<String>();
            // ArrayList.add returns true, so the predicate is false for every label. No label
            // matches, and each label Gui.find tries has its text collected.
            Gui.find(dialog, JLabel.class, l -> !labels.add(l.getText()));
            return labels;
        });
        assertTrue(texts.containsAll(List.of("admin", "Portal", "Administrator", "designer, admin")), texts.toString());
        Gui.click(dialog, "OK");
        session.logout();
        WorkspaceManager.removeSession(session);
    }
}
