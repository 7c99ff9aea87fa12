/*
 * Works on the object manager's tree through context menus. The test creates a folder shop, then
 * in it an object and a page with its body object, with an empty code refused along the way. It
 * moves the page to the portal folder and then deletes the folder. The check is that the deletion
 * lists three related elements and removes the object, the body object and the moved page.
 */
package solvitix.navigator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class NavigatorTest {
    @Test
    void elementsAreCreatedInFoldersMovedAndDeletedWithTheirContents() throws Exception {
        Session session = Gui.logOn("127.0.0.16");
        Container objects = Gui.open(session, "OBJECT_MANAGER");
        JTree tree = Gui.edt(() -> Gui.find(objects, JTree.class, t -> true));

        // The right-click goes 4 px inside the tree's bottom-right corner, not on a named row, to
        // reach the Create, Folder menu.
        Gui.popup(tree, Gui.edt(() -> new Point(tree.getWidth() - 4, tree.getHeight() - 4)), "Create", "Folder");
        Window folder = Gui.window("New Folder");
        Gui.type(folder, 0, "Shop");
        Gui.type(folder, 1, "shop");
        Gui.click(folder, "OK");
        // Tree rows are found by code, so the new folder shows as shop, not Shop.
        Gui.waitFor(() -> Gui.row(tree, "shop") >= 0);

        Gui.popup(tree, "shop", "Create", "Object");
        Window object = Gui.window("New Object");
        Gui.type(object, 1, "");
        Gui.click(object, "OK");
        // The refused code leaves the New Object dialog open, so the same window is filled in
        // again below.
        assertTrue(Gui.message().contains("required"), "an empty code is refused");
        Gui.type(object, 0, "Cart");
        Gui.type(object, 1, "shop.cart");
        Gui.click(object, "OK");
        Gui.popup(tree, "shop", "Create", "Page with object");
        Window page = Gui.window("Page with its body object");
        Gui.type(page, 0, "Home");
        Gui.type(page, 1, "shop.home");
        Gui.click(page, "OK");
        Gui.edt(() -> {
            tree.expandRow(Gui.row(tree, "shop"));
            return null;
        });
        // The folder is expanded first; its children home and cart then appear without a set
        // delay, so the test polls for them.
        Gui.waitFor(() -> Gui.row(tree, "home") >= 0 && Gui.row(tree, "cart") >= 0);

        // The move is checked by comparing the page's type reference with this id, the portal
        // object.
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        Gui.popup(tree, "home", "Move...");
        Window folders = Gui.window("Select a folder");
        JTree choice = Gui.edt(() -> Gui.find(folders, JTree.class, t -> true));
        Gui.edt(() -> {
            choice.setSelectionRow(Gui.row(choice, "portal"));
            return null;
        });
        Gui.click(folders, "OK");
        // Only one page exists, home, so the first page in the pool is it.
        OmeaObjectId home = Gui.edt(() -> session.palio().pages.all().getObjects().iterator().next());
        Gui.waitFor(() -> portal.equals(session.palio().context().get(home).getReference("type")));

        Gui.popup(tree, "shop", "Delete");
        Window related = Gui.window("Related elements");
        JTable elements = Gui.table(related, 0);
        // Deleting shop lists three related elements: the folder's object, the page's body object
        // and the page, which has been moved out but still uses that body.
        assertEquals(3, (int) Gui.edt(elements::getRowCount), "the folder's object, the page's body object and the page using it");
        Gui.click(related, "OK");
        Gui.waitFor(() -> Gui.row(tree, "shop") < 0);
        assertTrue(session.palio().objects.all().getObjects().isEmpty());
        // get with false returns null once the page is gone, so the moved page is deleted with its
        // body.
        assertTrue(session.palio().context().get(home, false) == null, "the moved page goes with its body");
    }
}
