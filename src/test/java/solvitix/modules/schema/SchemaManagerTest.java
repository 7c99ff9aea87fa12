/*
 * Checks the schema manager's version list and its diagram. Versions are listed newest first, and
 * opening one shows its tables in order. Removing a table adds " *" to the version's list entry,
 * and clicking the close icon hides the diagram and drops the mark. The removeTable and items
 * helpers are shared with the other schema tests.
 */
package solvitix.modules.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.modules.schema.gui.JActionIcon;
import solvitix.project.Session;

import torn.schema.Element;
import torn.schema.util.DefaultSchema;

class SchemaManagerTest {
    @Test
    void storedVersionsAreListedAndTheOpenedOneShowsItsTablesWhichMayBeRemoved() throws Exception {
        Session session = Gui.logOn("127.0.0.40");
        Container schemas = Gui.open(session, "SCHEMA_MANAGER");
        JList<?> list = Gui.edt(() -> Gui.find(schemas, JList.class, l -> true));
        // Entries read "name version", newest first, as items renders them with String.valueOf.
        assertEquals(List.of("shop 1.1", "shop 1.0"), items(list));

        Gui.edt(() -> {
            list.setSelectedIndex(0);
            return null;
        });
        // The DefaultSchema that is showing is taken as the opened version's diagram.
        DefaultSchema diagram = Gui.edt(() -> Gui.find(schemas, DefaultSchema.class, d -> d.isShowing()));
        assertEquals(List.of("customers", "orders", "products"), Gui.edt(() -> diagram.getElements().stream().map(Element::getName).toList()));

        Gui.edt(() -> removeTable(diagram, 2));
        assertEquals(List.of("customers", "orders"), Gui.edt(() -> diagram.getElements().stream().map(Element::getName).toList()));
        // The trailing " *" marks the opened version as changed.
        assertEquals(List.of("shop 1.1 *", "shop 1.0"), items(list));

        Gui.edt(() -> {
            JActionIcon close = Gui.find(schemas, JActionIcon.class, i -> true);
            // A synthetic click at (5,5) on the first JActionIcon closes the diagram. The list
            // then loses the mark, so the removal is not kept.
            close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            return null;
        });
        assertFalse(Gui.edt(diagram::isShowing));
        assertEquals(List.of("shop 1.1", "shop 1.0"), items(list));
    }

    /** Clicks the table's box and presses Delete. */
    static Object removeTable(DefaultSchema diagram, int index) {
        JComponent box = diagram.getElements().get(index).getComponent();
        // The press selects the table's box, so the Delete action that follows works on it. The
        // index follows getElements order; for example, 2 is products in customers, orders,
        // products.
        box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        // The action is found through the Delete key binding without modifiers. If no binding
        // exists, the lookup gives null and the call throws. The method returns null so callers
        // can use it as the value of Gui.edt.
        diagram.getActionMap().get(diagram.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0))).actionPerformed(null);
        return null;
    }

    static List<String> items(JList<?> list) throws Exception {
        // Each model element is copied as String.valueOf into a new list, so the assertions
        // compare plain strings such as "shop 1.1 *".
        return Gui.edt(() -> {
            List<String> items = new java.util.ArrayList<String>();
            for (int i = 0; i < list.getModel().getSize(); i++)
                items.add(String.valueOf(list.getModel().getElementAt(i)));
            return items;
        });
    }
}
