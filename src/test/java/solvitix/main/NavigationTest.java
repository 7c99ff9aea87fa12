/*
 * Checks navigation to pool items and the read-only views of a user created by another session.
 * showItem is called on a role and then on a privilege, and each time the matching manager must
 * open with the item's row selected; a second session logs on as the new user and must find no
 * creation buttons and a locked code field.
 */
package solvitix.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Container;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.project.Session;

import torn.omea.framework.core.OmeaObjectId;

class NavigationTest {
    @Test
    void showItemOpensTheModuleOfThePoolAndSelectsTheItem() throws Exception {
        Session session = Gui.logOn("127.0.0.7");
        Gui.create(session, "roles", "name", "editors");
        OmeaObjectId guests = Gui.create(session, "roles", "name", "guests");
        OmeaObjectId priv = Gui.create(session, "privs", "name", "View", "code", "view");

        Gui.edt(() -> {
            Navigation.showItem(session, guests);
            return null;
        });
        Container roles = Gui.open(session, "ROLES_MANAGER");
        JTable table = Gui.table(roles, 0);
        // guests is the second role created, so its row is 1, with its name in column 1.
        Gui.waitFor(() -> table.getSelectedRow() == 1);
        assertEquals("guests", Gui.edt(() -> table.getValueAt(table.getSelectedRow(), 1)));

        Gui.edt(() -> {
            Navigation.showItem(session, priv);
            return null;
        });
        // Showing the privilege switches the main frame to the privileges module, whose title is
        // waited for before the row.
        Gui.waitFor(() -> MainFrame.getFrame(session).getTitle().endsWith("Privileges"));
        Gui.waitFor(() -> Gui.table(Gui.open(session, "PRIVILEDGES_MANAGER"), 0).getSelectedRow() == 0);
    }

    @Test
    void aUserWithoutTheDesignerRoleGetsTheModulesReadOnly() throws Exception {
        Session admin = Gui.logOn("127.0.0.8");
        // The admin session creates the user the second session then logs on as.
        admin.createDesignerUser("viewer", "Vera", "Viewer", "secret", null);
        Gui.create(admin, "roles", "name", "editors");
        Gui.create(admin, "privs", "name", "View", "code", "view");
        Session viewer = new Session("Portal 127.0.0.8", "127.0.0.8", "viewer");
        Gui.logOn(viewer, "secret");

        Container roles = Gui.open(viewer, "ROLES_MANAGER");
        // null means no button with that label.
        assertNull(Gui.edt(() -> Gui.button(roles, "New Role")));
        assertNull(Gui.edt(() -> Gui.button(roles, "New Privilege")));
        Container privs = Gui.open(viewer, "PRIVILEDGES_MANAGER");
        Gui.selectRow(Gui.table(privs, 0), 0);
        // The field showing the privilege's code view must not be editable.
        assertFalse(Gui.edt(() -> Gui.find(privs, JTextComponent.class, t -> "view".equals(t.getText())).isEditable()));
    }
}
