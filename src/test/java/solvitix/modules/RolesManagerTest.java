/*
 * Creates two roles, checking that an empty name is refused, and saves a display name for one. It
 * then gives that role two privileges and removes one, and deletes the other role, checking the
 * tables after each step. Privileges are created up front so that the chooser can offer them by
 * code.
 */
package solvitix.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.project.Session;

import torn.omea.framework.core.OmeaObjectId;

class RolesManagerTest {
    @Test
    void rolesAreCreatedEditedGivenPrivilegesAndDeleted() throws Exception {
        Session session = Gui.logOn("127.0.0.4");
        Gui.create(session, "privs", "name", "View news", "code", "news.view");
        Gui.create(session, "privs", "name", "Edit news", "code", "news.edit");
        Container roles = Gui.open(session, "ROLES_MANAGER");

        Gui.click(roles, "New Role");
        Window form = Gui.window("New Role");
        Gui.click(form, "OK");
        assertTrue(Gui.message().contains("must not be empty"), "an empty name is refused");
        Gui.type(form, 0, "editors");
        Gui.click(form, "OK");
        // The first form must close before the second "New Role" dialog is opened.
        Gui.waitFor(() -> !form.isShowing());
        Gui.click(roles, "New Role");
        Window second = Gui.window("New Role");
        Gui.type(second, 0, "guests");
        Gui.click(second, "OK");
        JTable table = Gui.table(roles, 0);
        Gui.waitFor(() -> table.getRowCount() == 2);
        assertEquals(List.of("editors", "guests"), Gui.column(table, 1));

        Gui.selectRow(table, 0);
        // Takes the role whose id string sorts first, which the test treats as editors.
        OmeaObjectId editors = Gui.edt(() -> (OmeaObjectId) session.palio().roles.all().getObjects().stream().sorted((a, b) -> a.toString().compareTo(b.toString())).findFirst().get());
        // Field 2 of the role details is the display name, checked on the stored object after
        // Save.
        Gui.type(roles, 2, "Editors of the news");
        Gui.click(roles, "Save");
        Gui.waitFor(() -> "Editors of the news".equals(session.palio().context().get(editors).getAttribute("displayName")));

        Gui.click(roles, "New Privilege");
        Gui.choose("news.view");
        Gui.click(roles, "New Privilege");
        Gui.choose("news.edit");
        JTable privileges = Gui.table(roles, 1);
        Gui.waitFor(() -> privileges.getRowCount() == 2);
        // Row 0 is news.view, so deleting it leaves news.edit.
        Gui.selectRow(privileges, 0);
        Gui.click(roles, "Delete Privilege");
        Gui.message();
        Gui.waitFor(() -> privileges.getRowCount() == 1);
        assertEquals(List.of("news.edit"), Gui.column(privileges, 1));

        // Row 1 is guests; deleting it leaves editors.
        Gui.selectRow(table, 1);
        Gui.click(roles, "Delete Role");
        Gui.message();
        Gui.waitFor(() -> table.getRowCount() == 1);
        assertEquals(List.of("editors"), Gui.column(table, 1));
    }
}
