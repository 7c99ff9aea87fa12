/*
 * Drives the globals module through creating, editing and deleting one parameter, checking the
 * table after each step. An empty name must be refused first, after which the same form is filled
 * in and accepted.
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

class GlobalsManagerTest {
    @Test
    void aParameterIsCreatedEditedAndDeleted() throws Exception {
        Session session = Gui.logOn("127.0.0.14");
        Container globals = Gui.open(session, "GLOBALS_MANAGER");
        Gui.click(globals, "New Parameter");
        Window form = Gui.window("New Parameter");
        Gui.click(form, "OK");
        assertTrue(Gui.message().contains("required"), "an empty name is refused");
        Gui.type(form, 0, "mail.from");
        Gui.type(form, 1, "portal@example.org");
        Gui.click(form, "OK");
        JTable table = Gui.table(globals, 0);
        // The new parameter must be the only row and be selected, as Edit and Delete act on the
        // selection.
        Gui.waitFor(() -> table.getRowCount() == 1 && table.getSelectedRow() == 0);

        Gui.click(globals, "Edit Parameter");
        Window edit = Gui.window("Edit Parameter");
        // Field 0 of the edit dialog is the value; the name in column 0 stays as it was.
        Gui.type(edit, 0, "noreply@example.org");
        Gui.click(edit, "OK");
        Gui.waitFor(() -> "noreply@example.org".equals(table.getValueAt(0, 1)));
        assertEquals(List.of("mail.from"), Gui.column(table, 0));

        Gui.click(globals, "Delete Parameter");
        // Answers the delete confirmation.
        Gui.message();
        Gui.waitFor(() -> table.getRowCount() == 0);
    }
}
