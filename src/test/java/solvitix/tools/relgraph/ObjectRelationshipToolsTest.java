/*
 * Creates three objects in the portal type. portal.total calls portal.cart by code. portal.order
 * calls total by code, calls cart by its key, and calls portal.nothing, which does not exist. The
 * test then checks the Tools menu views in the Object Manager: the objects order calls, the
 * objects calling cart, a partial reference graph of order (where a double-click selects an object
 * in the manager), and the full graph. Each count is compared with a message that lists the
 * expected entries.
 */
package solvitix.tools.relgraph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import javax.swing.JList;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.ModuleManager;
import solvitix.modules.ObjectManager;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class ObjectRelationshipToolsTest {
    @Test
    void theObjectsAnObjectCallsAndThoseCallingItAreListed() throws Exception {
        Session session = Gui.logOn("127.0.0.63");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        OmeaObjectId cart = Gui.object(session, portal, "portal.cart", "");
        OmeaObjectId total = Gui.object(session, portal, "portal.total", "$*portal.cart");
        Gui.object(session, portal, "portal.order", "$*portal.total and $*" + cart.getKey() + " and $*portal.nothing");
        Gui.open(session, "OBJECT_MANAGER");
        // Once Gui.open has shown the module, openModule gives back the ObjectManager instance to
        // steer.
        ObjectManager manager = Gui.edt(() -> (ObjectManager) ModuleManager.openModule(session, "OBJECT_MANAGER"));
        Gui.edt(() -> {
            // Object id 3 is the order, as the title of the window that opens confirms.
            manager.showItem(PalioMetaData.objects().getObjectId(3L));
            return null;
        });
        Gui.menu(session, "Tools", "Show referenced objects");
        JList<?> called = Gui.edt(() -> Gui.find(Gui.window("Objects called by portal.order - portal.order"), JList.class, l -> true));
        // Two entries: total and cart. The call to portal.nothing names no object and is not
        // listed.
        assertEquals(2, (int) Gui.edt(() -> called.getModel().getSize()));

        Gui.edt(() -> {
            manager.showItem(cart);
            return null;
        });
        Gui.menu(session, "Tools", "Show calling objects");
        JList<?> callers = Gui.edt(() -> Gui.find(Gui.window("Objects calling portal.cart - portal.cart"), JList.class, l -> true));
        // Cart has two callers: total through its code and order through its key, while the
        // assertion message reads "by code and by id".
        assertEquals(2, (int) Gui.edt(() -> callers.getModel().getSize()), "by code and by id");

        Gui.edt(() -> {
            manager.showItem(PalioMetaData.objects().getObjectId(3L));
            return null;
        });
        Gui.menu(session, "Tools", "Object references", "Show partial reference graph");
        Window graph = Gui.window("Reference graph of portal.order - portal.order");
        JTree tree = Gui.edt(() -> Gui.find(graph, JTree.class, t -> true));
        assertEquals(4, (int) Gui.edt(tree::getRowCount), "order, total, its cart, cart");
        Gui.edt(() -> {
            // Row 1 is total, and it is selected before the double-click. The click itself is sent
            // at the fixed point (5, 5).
            tree.setSelectionRow(1);
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            return null;
        });
        // The double-click should make the manager's content selector show total, and the test
        // polls until it does.
        Gui.waitFor(() -> total.equals(manager.getContentEditor().getContentSelector().getSelectedItem()));

        Gui.menu(session, "Tools", "Object references", "Show full reference graph");
        JTree full = Gui.edt(() -> Gui.find(Gui.window("Full reference graph"), JTree.class, t -> true));
        // The full graph lists every object with its callees: cart alone, total with its cart, and
        // order with its total and cart, which makes six rows.
        assertEquals(6, (int) Gui.edt(full::getRowCount), "cart; total and its cart; order, its total and cart");
    }
}
