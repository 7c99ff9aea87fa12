/*
 * Exports two objects to a temporary file, imports them into another folder with new numbers, and
 * then checks that a malformed file is refused with nothing kept. Object creation goes through the
 * Gui helpers, and the export, import and file dialogs are driven through menus. archived queries
 * the context for objects whose type reference is a given folder and is polled until the import
 * shows up.
 */
package solvitix.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.queries.Queries;

class ObjectImportExportTest {
    @Test
    void twoObjectsAreExportedAndImportedIntoAnotherFolderAsNewNumbers() throws Exception {
        Session session = Gui.logOn("127.0.0.62");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        OmeaObjectId archive = Gui.create(session, "types", "code", "archive", "name", "Archive", "parent", portal);
        // The content holds a CRLF line break and a backslash, so the round trip through the file
        // must keep both unchanged.
        OmeaObjectId cart = Gui.object(session, portal, "portal.cart", "line one\r\nline \\two");
        Gui.object(session, portal, "portal.order", "order");
        JTree tree = Gui.edt(() -> Gui.find(Gui.open(session, "OBJECT_MANAGER"), JTree.class, t -> true));
        Gui.edt(() -> {
            tree.expandRow(Gui.row(tree, "portal"));
            return null;
        });
        // Waits until the portal folder's children, including "order", appear as tree rows before
        // both objects are selected.
        Gui.waitFor(() -> Gui.row(tree, "order") >= 0);
        Gui.edt(() -> {
            tree.setSelectionRows(new int[] {Gui.row(tree, "cart"), Gui.row(tree, "order")});
            return null;
        });
        File file = File.createTempFile("tools-objects", ".txt");
        Gui.menu(session, "Object", "Export", "Export selected objects");
        Gui.file(file);
        // Polls until the exported file has content before the import reads it back.
        Gui.waitFor(() -> file.length() > 0);

        Gui.menu(session, "Object", "Import objects...");
        ObjectManager.ImportFrame frame = (ObjectManager.ImportFrame) Gui.window("Import objects");
        Gui.edt(() -> {
            // Picks creation with new numbers and sets the target folder to archive before OK is
            // pressed.
            Gui.find(frame, JRadioButton.class, b -> b.getText().equals("Create with a different number")).setSelected(true);
            frame.form.setField("type", archive);
            return null;
        });
        Gui.click(frame, "OK");
        Gui.file(file);
        Gui.waitFor(() -> archived(session, archive).size() == 2);
        List<OmeaObject> copies = archived(session, archive);
        // Neither copy may carry the id of the exported cart.
        assertTrue(!copies.get(0).getId().equals(cart) && !copies.get(1).getId().equals(cart), "new numbers");
        assertEquals("line one\r\nline \\two", session.palio().context().get(copies.get(0).getReference("tag")).getAttribute("content"));
        // Four objects in all: two originals plus two copies.
        assertEquals(4, session.palio().objects.all().getObjects().size(), "the originals stay");

        // Replaces the export with a section that lacks a required field.
        Files.writeString(file.toPath(), "[objects]\nid=12\nname=Broken\n");
        Gui.menu(session, "Object", "Import objects...");
        ObjectManager.ImportFrame again = (ObjectManager.ImportFrame) Gui.window("Import objects");
        Gui.edt(() -> {
            again.form.setField("type", archive);
            return null;
        });
        Gui.click(again, "OK");
        Gui.file(file);
        assertTrue(Gui.message().contains("Missing field"));
        // The folder still holds only the two earlier copies, so the failed import left nothing
        // behind.
        assertEquals(2, archived(session, archive).size(), "rolled back");
    }

    /**
     * Copies the query result into a list so that callers can take its size and index it.
     */
    private static List<OmeaObject> archived(Session session, OmeaObjectId folder) throws Exception {
        List<OmeaObject> found = new ArrayList<OmeaObject>();
        for (OmeaObject object : session.palio().context().select(Queries.refAccess(PalioMetaData.objects(), "type", folder)))
            found.add(object);
        return found;
    }
}
