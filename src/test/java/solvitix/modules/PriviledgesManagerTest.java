/*
 * Creates a privilege, first checking that its code is required, then attaches a page and a role
 * through choosers. The roles module then lists the privilege's code for that role.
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

class PriviledgesManagerTest {
    @Test
    void aPrivilegeGivesAccessToAPageAndIsHeldByARoleWhichShowsIt() throws Exception {
        Session session = Gui.logOn("127.0.0.5");
        Gui.create(session, "pages", "name", "Home", "code", "portal.home");
        Gui.create(session, "roles", "name", "editors");
        Container privs = Gui.open(session, "PRIVILEDGES_MANAGER");

        Gui.click(privs, "New Privilege");
        Window form = Gui.window("New Privilege");
        Gui.type(form, 0, "Edit news");
        Gui.click(form, "OK");
        // A name alone is refused with a message about the code.
        assertTrue(Gui.message().contains("Code"), "the code is required");
        Gui.type(form, 1, "news.edit");
        Gui.click(form, "OK");
        JTable table = Gui.table(privs, 0);
        Gui.waitFor(() -> table.getRowCount() == 1 && table.getSelectedRow() == 0);

        Gui.click(privs, "New Page");
        Gui.choose("portal.home");
        Gui.click(privs, "New Role");
        Gui.choose("editors");
        // Waits until the second and third tables each hold the row just added.
        Gui.waitFor(() -> Gui.table(privs, 1).getRowCount() == 1 && Gui.table(privs, 2).getRowCount() == 1);

        Container roles = Gui.open(session, "ROLES_MANAGER");
        Gui.selectRow(Gui.table(roles, 0), 0);
        Gui.waitFor(() -> Gui.table(roles, 1).getRowCount() == 1);
        // Column 1 of the role's privileges table holds the privilege codes.
        assertEquals(List.of("news.edit"), Gui.column(Gui.table(roles, 1), 1));
    }
}
