/*
 * Checks that each part kind is inserted at the editor's caret. The test creates a classic object
 * cart, a page, a privilege, a medium and the global parameter title, then opens cart in the
 * editor. Four pickers choose a list row by its rendered label and fire its insert-part action.
 * The object and page pickers filter a tree by the typed text and open the only remaining row.
 * Finally the full text is compared with the expected insertions.
 */
package solvitix.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.ModuleManager;
import solvitix.modules.ObjectManager;
import solvitix.project.Session;
import solvitix.types.palio.ObjectTypes;

import palio.application.util.BOLikeContext;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.queries.Queries;

class PartsTest {
    @Test
    void eachPartKindIsInsertedAtTheCaret() throws Exception {
        Session session = Gui.logOn("127.0.0.60");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        // Gui.create takes the pool name, then pairs of attribute name and value.
        OmeaObjectId cart = Gui.create(session, "objects", "name", "Cart", "code", "portal.cart", "type", portal, "object-type", ObjectTypes.jPalioClassicId);
        Gui.create(session, "pages", "name", "Home", "code", "portal.home", "type", portal);
        Gui.create(session, "privs", "name", "Admin", "code", "portal.admin", "type", portal);
        Gui.create(session, "media", "name", "Logo", "code", "portal.logo");
        BOLikeContext context = new BOLikeContext(session.palio().context());
        // A new global is bound to the title parameter, made permanent and committed, so the
        // parameter picker has a title entry.
        context.newTransitoryObject(Queries.is(session.palio().globals.pool().getObjectId("title"))).makePermanent();
        context.commitChanges();
        Container objects = Gui.open(session, "OBJECT_MANAGER");
        Gui.edt(() -> {
            ((ObjectManager) ModuleManager.openModule(session, "OBJECT_MANAGER")).showItem(cart);
            return null;
        });
        JEditorPane editor = Gui.edt(() -> Gui.find(objects, JEditorPane.class, e -> true));

        for (String[] part : new String[][] {{"Insert function", "text.add"}, {"Insert media", "logo"}, {"Insert privilege", "admin"}, {"Insert parameter", "title"}}) {
            Gui.menu(session, "Insert", part[0]);
            Window picker = Gui.window(part[0]);
            Gui.edt(() -> {
                @SuppressWarnings("unchecked")
                JList<Object> list = Gui.find(picker, JList.class, l -> true);
                for (int i = 0; i < list.getModel().getSize(); i++)
                    if (((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText().contains(part[1]))
                        list.setSelectedIndex(i);
                // insert-part is run directly with a null event, so it acts on the selected row.
                list.getActionMap().get("insert-part").actionPerformed(null);
                return null;
            });
        }
        for (String[] part : new String[][] {{"Insert object", "Select an object", "cart"}, {"Insert page", "Select a page", "home"}}) {
            Gui.menu(session, "Insert", part[0]);
            Window picker = Gui.window(part[1]);
            Gui.type(picker, 0, part[2]);
            JTree found = Gui.edt(() -> Gui.find(picker, JTree.class, t -> true));
            // The tree is filtered by the typed text, so the test polls until exactly one row is
            // left before opening it.
            Gui.waitFor(() -> found.getRowCount() == 1);
            Gui.edt(() -> {
                found.getActionMap().get("open").actionPerformed(null);
                return null;
            });
        }
        // The page part is inserted last, so once $page appears every insertion has happened.
        Gui.waitFor(() -> editor.getText().contains("$page"));
        // The parts follow each other in menu order, each one placed where the previous one ended,
        // e.g. $text.add() and then $media.url("portal.logo").
        assertEquals("$text.add()$media.url(\"portal.logo\")$user.hasPriv(\"portal.admin\")$palio.getParam(\"title\")$*portal.cart$page.url(\"portal.home\")",
                Gui.edt(editor::getText));
    }
}
