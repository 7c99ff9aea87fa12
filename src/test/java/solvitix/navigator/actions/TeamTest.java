/*
 * Checks the Team menu's revision compare actions. The test creates cart with three lines and
 * order with no content. For order it expects a no-revisions message and an empty compare with
 * head. It then creates revision 1 of cart, edits cart in the editor and checks the diff against
 * that revision.
 */
package solvitix.navigator.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.ModuleManager;
import solvitix.modules.ObjectManager;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class TeamTest {
    @Test
    void anEditIsComparedWithTheLastRevision() throws Exception {
        Session session = Gui.logOn("127.0.0.66");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        OmeaObjectId cart = Gui.object(session, portal, "portal.cart", "one\ntwo\nfour");
        Gui.object(session, portal, "portal.order", null);
        Container objects = Gui.open(session, "OBJECT_MANAGER");
        JTree tree = Gui.edt(() -> Gui.find(objects, JTree.class, t -> true));
        Gui.edt(() -> {
            tree.expandRow(Gui.row(tree, "portal"));
            return null;
        });
        Gui.waitFor(() -> Gui.row(tree, "order") >= 0);
        Gui.popup(tree, "order", "Team", "Compare with other version");
        // order has never had a revision, so comparing it with another version gives only this
        // message.
        assertEquals("The object has no revisions.", Gui.message());
        Gui.popup(tree, "order", "Team", "Compare with head");
        assertEquals("No differences.", Gui.edt(() -> Gui.find(Gui.window("portal.order (head) / portal.order (editor)"), JTextArea.class, t -> true).getText()));

        Gui.popup(tree, "cart", "Team", "Create revision");
        assertEquals("Revision 1 created.", Gui.message());
        // The opened module is cast to ObjectManager so showItem can open cart in the editor found
        // next.
        ObjectManager manager = Gui.edt(() -> (ObjectManager) ModuleManager.openModule(session, "OBJECT_MANAGER"));
        Gui.edt(() -> {
            manager.showItem(cart);
            JEditorPane editor = Gui.find(objects, JEditorPane.class, e -> true);
            // In "one\ntwo\nfour", offset 4 is just after "one\n" and 3 characters cover "two".
            // Inserting "three" at 4 gives "one\nthree\nfour".
            editor.getDocument().remove(4, 3);
            editor.getDocument().insertString(4, "three", null);
            return null;
        });
        Gui.popup(tree, "cart", "Team", "Compare with last revision");
        JTextArea differences = Gui.edt(() -> Gui.find(Gui.window("portal.cart (revision 1) / portal.cart (editor)"), JTextArea.class, t -> true));
        String text = Gui.edt(differences::getText);
        // In the diff, the removed line is prefixed with "-", the added line with "+" and the
        // unchanged line with a space.
        assertTrue(text.contains("\n-two\n+three\n four"), text);
    }
}
