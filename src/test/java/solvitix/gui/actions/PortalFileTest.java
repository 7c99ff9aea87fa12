/*
 * Sends a type folder through the portal file format: a type shop with an object and a privilege
 * is exported from the object manager's tree to a temporary file, deleted, and uploaded back from
 * the main frame, and the object's content must come back unchanged. The same file is then
 * overwritten with a broken one to check the upload's error message, and at last serves as the
 * target of a backup of the whole portal.
 */
package solvitix.gui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;
import solvitix.project.Session;


import torn.omea.framework.core.OmeaObjectId;

class PortalFileTest {
    @Test
    void aFolderExportedDeletedAndUploadedIsBack() throws Exception {
        Session session = Gui.logOn("127.0.0.64");
        OmeaObjectId shop = Gui.create(session, "types", "code", "shop", "name", "Shop");
        // The content holds quotes and a line break, which must survive the export and the upload.
        OmeaObjectId cart = Gui.object(session, shop, "shop.cart", "line \"one\"\nline two");
        Gui.create(session, "privs", "name", "Buyer", "code", "shop.buyer", "type", shop);
        JTree tree = Gui.edt(() -> Gui.find(Gui.open(session, "OBJECT_MANAGER"), JTree.class, t -> true));
        Gui.waitFor(() -> Gui.row(tree, "shop") >= 0);

        File file = File.createTempFile("tools-portal", ".txt");
        Gui.popup(tree, "shop", "Export to a portal file...");
        Gui.file(file);
        Gui.waitFor(() -> file.length() > 0);
        Gui.popup(tree, "shop", "Delete");
        // The delete first asks to confirm its related elements.
        Gui.click(Gui.window("Related elements"), "OK");
        Gui.waitFor(() -> Gui.row(tree, "shop") < 0);

        Container frame = MainFrame.getFrame(session).getContentPane();
        AbstractButton upload = Gui.edt(() -> Gui.find(frame, AbstractButton.class, b -> "Upload portal file".equals(b.getToolTipText())));
        Gui.later(upload::doClick);
        Gui.file(file);
        assertEquals("The portal file was executed: 4 elements created or updated.", Gui.message());
        Gui.waitFor(() -> Gui.row(tree, "shop") >= 0);
        assertEquals("line \"one\"\nline two", session.palio().context().get(session.palio().context().get(cart).getReference("tag")).getAttribute("content"));

        Files.writeString(file.toPath(), "[objects] 1\nnonsense\n");
        Gui.later(upload::doClick);
        Gui.file(file);
        assertEquals("Not a portal file: line 2", Gui.message());

        AbstractButton backup = Gui.edt(() -> Gui.find(frame, AbstractButton.class, b -> "Backup portal file".equals(b.getToolTipText())));
        Gui.later(backup::doClick);
        Gui.file(file);
        Gui.waitFor(() -> Files.readString(file.toPath()).contains("[privs] 1\ncode=\"shop.buyer\""));
        // The backup holds more than the folder: object types never created here are in it too.
        assertTrue(Files.readString(file.toPath()).contains("[object types] 2\nname=\"groovy\""), "the whole portal");
    }
}
