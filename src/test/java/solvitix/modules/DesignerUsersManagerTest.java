/*
 * Drives the designer users module as an administrator through one scenario whose steps build on
 * each other. It creates a user and checks the derived login and the password-mismatch refusal,
 * saves an edited last name, and changes the password. It then grants and removes a designer role,
 * checking each effect by logging on as the new user, adds a folder, and checks that the user can
 * read objects and choose MIME types but cannot save or create.
 */
package solvitix.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;
import solvitix.project.Session;
import solvitix.util.Shared;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class DesignerUsersManagerTest {
    @Test
    void aDesignerUserIsCreatedEditedAndGivenAPasswordRolesAndFolders() throws Exception {
        Session admin = Gui.logOn("127.0.0.13");
        Container users = Gui.open(admin, "DS_USERS_MANAGER");
        Gui.click(users, "New Designer user");
        Window form = Gui.window("New designer user");
        Gui.type(form, 0, "Jan");
        Gui.type(form, 1, "Kowalski");
        // The login field is filled from the names, "Jan" and "Kowalski" giving "jkowalski", so
        // the field is found by its "jk" prefix.
        assertEquals("jkowalski", Gui.edt(() -> Gui.find(form, JTextComponent.class, t -> t.getText().startsWith("jk")).getText()));
        Gui.type(form, 4, "secret");
        Gui.type(form, 5, "other");
        Gui.click(form, "OK");
        // The form stays open after the refusal, so only the confirmation field is retyped before
        // OK is pressed again.
        assertTrue(Gui.message().contains("differ"), "a mismatched password is refused");
        Gui.type(form, 5, "secret");
        Gui.click(form, "OK");
        JTable table = Gui.table(users, 0);
        // Waits until the new user is the second row and is selected, so the edits below apply to
        // it.
        Gui.waitFor(() -> table.getRowCount() == 2 && table.getSelectedRow() == 1);
        // The new user's id is read as key 2 of the designer users pool.
        OmeaObjectId jan = PalioMetaData.designerUsers().getObjectId(2L);

        Gui.type(users, 2, "Kowalsky");
        Gui.click(users, "Save");
        // Checks the stored attribute through the administrator's context, not the table, so the
        // Save must reach the server.
        Gui.waitFor(() -> "Kowalsky".equals(admin.palio().context().get(jan).getAttribute("lastName")));

        Gui.click(users, "Change password...");
        Window password = Gui.window("Change the password of the user");
        Gui.type(password, 0, "newpass");
        Gui.type(password, 1, "newpass");
        Gui.click(password, "OK");
        Gui.waitFor(() -> !password.isShowing());

        Gui.click(users, "Add a designer role");
        Window role = Gui.window("New designer role");
        Gui.edt(() -> {
            Gui.find(role, JComboBox.class, c -> true).setSelectedItem("designer");
            // Skips any button inside the combo box so that its arrow button is not clicked
            // instead of the dialog's confirming button.
            Gui.find(role, JButton.class, b -> !(b.getParent() instanceof JComboBox)).doClick();
            return null;
        });
        // A separate session for the new user; logging on with "newpass" shows the password change
        // took effect.
        Session jkowalski = new Session("Portal 127.0.0.13", "127.0.0.13", "jkowalski");
        Gui.logOn(jkowalski, "newpass");
        assertTrue(jkowalski.hasRoles(false, "designer"));

        JList<?> roles = Gui.edt(() -> Gui.find(users, JList.class, l -> true));
        Gui.edt(() -> {
            roles.setSelectedIndex(0);
            return null;
        });
        Gui.click(users, "Delete Designer role");
        // Answers the delete confirmation.
        Gui.message();
        Gui.waitFor(() -> roles.getModel().getSize() == 0);
        // A new session is needed because the role removal must be seen at logon; without the
        // designer role, the roles module offers no "New Role" button.
        Session nextLogon = new Session("Portal 127.0.0.13", "127.0.0.13", "jkowalski");
        Gui.logOn(nextLogon, "newpass");
        assertNull(Gui.edt(() -> Gui.button(Gui.open(nextLogon, "ROLES_MANAGER"), "New Role")), "his modules are read-only");

        Gui.open(admin, "DS_USERS_MANAGER");
        Gui.click(users, "New Folder");
        Gui.choose("portal");
        JTable folders = Gui.table(users, 1);
        Gui.waitFor(() -> folders.getRowCount() == 1);
        assertEquals(List.of("portal"), Gui.column(folders, 1));

        Gui.open(nextLogon, "OBJECT_MANAGER");
        // Object manager is opened for the user without the role, and its frame has no "Save all"
        // button.
        assertNull(Gui.edt(() -> Gui.button(MainFrame.getFrame(nextLogon).getContentPane(), "Save all")), "he reads objects but saves none");
        // Clicked through Gui.later, as the click opens a chooser window that the next line waits
        // for.
        Gui.later(() -> ((JButton) Shared.createChoiceButton(nextLogon.palio(), "mime types", o -> {}, () -> null)).doClick());
        Window mimeTypes = Gui.window("Select a MIME type");
        assertNull(Gui.edt(() -> Gui.button(mimeTypes, "New MIME type")), "and he only chooses MIME types");
        Gui.click(mimeTypes, "Close");
    }
}
