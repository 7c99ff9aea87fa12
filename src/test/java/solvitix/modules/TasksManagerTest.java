/*
 * Creates two tasks, each tied to an object chosen in the picker, then checks the stored reference
 * of the second. It renames the first task and deletes it, then jumps to the remaining task by
 * number. The objects are created first so that the picker lists exactly two rows.
 */
package solvitix.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class TasksManagerTest {
    @Test
    void tasksAreCreatedWithThePickedObjectEditedDeletedAndJumpedTo() throws Exception {
        Session session = Gui.logOn("127.0.0.15");
        Gui.create(session, "objects", "name", "Cart", "code", "shop.cart");
        Gui.create(session, "objects", "name", "Order", "code", "shop.order");
        Container tasks = Gui.open(session, "TASKS_MANAGER");
        JTable table = Gui.table(tasks, 0);
        // Iteration i picks picker row i, so task0 gets the first object and task1 the second.
        for (int i = 0; i < 2; i++) {
            Gui.click(tasks, "New Task");
            Window form = Gui.window("New Task");
            Gui.type(form, 0, "Task " + i);
            Gui.type(form, 1, "task" + i);
            Gui.later(() -> Gui.find(form, AbstractButton.class, b -> "...".equals(b.getText())).doClick());
            Window picker = Gui.window("Select an object");
            JTree objects = Gui.edt(() -> Gui.find(picker, JTree.class, t -> true));
            Gui.waitFor(() -> objects.getRowCount() == 2);
            // A final copy of i for the lambdas, which also gives the row count each iteration
            // waits for.
            int row = i;
            Gui.edt(() -> {
                objects.setSelectionRow(row);
                objects.getActionMap().get("open").actionPerformed(null);
                return null;
            });
            Gui.click(form, "OK");
            Gui.waitFor(() -> table.getRowCount() == row + 1);
        }
        // Task key 2 is the second task created, and it must reference shop.order.
        OmeaObjectId order = session.palio().context().get(PalioMetaData.tasks().getObjectId(2L)).getReference("object");
        assertEquals("shop.order", session.palio().context().get(order).getAttribute("code"));

        Gui.selectRow(table, 0);
        // Field 0 of the task details is the name, which the table shows in column 2.
        Gui.type(tasks, 0, "Nightly task");
        Gui.click(tasks, "Save");
        Gui.waitFor(() -> "Nightly task".equals(table.getValueAt(0, 2)));
        // Deletes the selected first task, leaving task1 as the only row.
        Gui.click(tasks, "Delete Task");
        Gui.message();
        Gui.waitFor(() -> table.getRowCount() == 1);

        JMenu jumpTo = Gui.edt(() -> Gui.find(MainFrame.getFrame(session).getJMenuBar(), JMenu.class, m -> "Jump to".equals(m.getText())));
        Gui.later(() -> Gui.find(jumpTo.getPopupMenu(), AbstractButton.class, b -> "Jump to task".equals(b.getText())).doClick());
        Window input = Gui.window("Jump to task");
        // Jumping to task 2 selects the remaining row, now at index 0.
        Gui.type(input, 0, "2");
        Gui.click(input, "OK");
        Gui.waitFor(() -> table.getSelectedRow() == 0);
        assertEquals(List.of("task1"), Gui.column(table, 1));
    }
}
