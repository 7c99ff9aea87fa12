/*
 * Removes the products table from shop 1.1 and sends the changed schema to the server through the
 * send dialog. Typing a new name empties the version box, a non-numeric version keeps OK disabled,
 * and an existing version asks whether to replace it. Answering No allows a new version, 1.2, to
 * be stored. The test then checks the version list and the stored XML content.
 */
package solvitix.modules.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;
import solvitix.project.Session;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.schema.util.DefaultSchema;

class SendToServerDialogTest {
    @Test
    void theChangedSchemaIsStoredUnderAValidNewVersionAfterTheReplaceWarning() throws Exception {
        Session session = Gui.logOn("127.0.0.42");
        Container schemas = Gui.open(session, "SCHEMA_MANAGER");
        JList<?> list = Gui.edt(() -> Gui.find(schemas, JList.class, l -> true));
        Gui.edt(() -> {
            list.setSelectedIndex(0);
            return SchemaManagerTest.removeTable(Gui.find(schemas, DefaultSchema.class, d -> d.isShowing()), 2);
        });

        Gui.click(MainFrame.getFrame(session), "Send to server");
        Window send = Gui.window("Send the schema to the server");
        // The version box is the combo with two items, shop's 1.1 and 1.0.
        JComboBox<?> versions = Gui.edt(() -> Gui.find(send, JComboBox.class, c -> c.getItemCount() == 2));
        Gui.type(send, 0, "blog");
        // An unknown name such as "blog" has no stored versions, so the box empties; typing "shop"
        // next brings the versions back.
        assertEquals(0, Gui.edt(versions::getItemCount), "a typed new name has no versions");
        Gui.type(send, 0, "shop");
        Gui.type(send, 1, "abc");
        // A version such as "abc" is refused by disabling OK, not through a message.
        assertFalse(Gui.edt(() -> Gui.button(send, "OK").isEnabled()));
        Gui.type(send, 1, "1.1");
        Gui.click(send, "OK");
        Window confirm = Gui.window("Confirmation");
        assertEquals("This version exists on the server. Replace it?", Gui.edt(() -> Gui.find(confirm, JOptionPane.class, p -> true).getMessage()));
        // No leaves the send dialog open, so the version can be typed again.
        Gui.click(confirm, "No");
        Gui.type(send, 1, "1.2");
        Gui.click(send, "OK");
        // The dialog closes only after storing, so the checks below wait for it.
        Gui.waitFor(() -> !send.isShowing());

        assertEquals(List.of("shop 1.2", "shop 1.1", "shop 1.0"), SchemaManagerTest.items(list));
        // Optional.get throws NoSuchElementException if no 1.2 file was stored.
        DatabaseSchemaFile stored = session.getSchemaFiles().stream().filter(f -> f.getVersion().equals("1.2")).findFirst().get();
        // The stored XML keeps the orders table and no longer mentions products.
        assertTrue(stored.getContent().contains("<table name=\"orders\">"));
        assertFalse(stored.getContent().contains("products"));
    }
}
