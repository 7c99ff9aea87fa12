/*
 * Drives the MVC controller page wizard. An empty code keeps OK disabled and shows a status that
 * starts with "The controller". The test then enters portal.Shop, the handlers list and show, a
 * parameter id, a view and a privilege, and the status turns to OK. After that it checks the
 * Groovy source, the view object, a page whose body is the controller, and the privilege tied to
 * that page. input opens each small input dialog and waits until it closes.
 */
package solvitix.navigator.mvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.project.Session;
import solvitix.types.palio.ObjectTypes;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.PairPool;

class CreateControllerPageFrameTest {
    @Test
    void theWizardCreatesTheControllerItsPageViewsAndPrivileges() throws Exception {
        Session session = Gui.logOn("127.0.0.67");
        JTree tree = Gui.edt(() -> Gui.find(Gui.open(session, "OBJECT_MANAGER"), JTree.class, t -> true));
        Gui.popup(tree, "portal", "Create", "Create MVC controller page");
        Window wizard = Gui.window("MVC controller page");
        Gui.type(wizard, 0, "");
        // The status label is found by its prefix. Its text becomes the failure message of the
        // next assertion, so a failure shows why OK is disabled.
        JLabel status = Gui.edt(() -> Gui.find(wizard, JLabel.class, l -> l.getText().startsWith("The controller")));
        assertFalse(Gui.edt(() -> Gui.button(wizard, "OK").isEnabled()), Gui.edt(status::getText));
        Gui.type(wizard, 0, "portal.Shop");
        for (String handler : new String[] {"list", "show"})
            input(wizard, "Add request handler", "Add a request handler", handler);
        // The source check below puts the id parameter on show, the last handler added.
        input(wizard, "Request handler generic add", "Add a parameter", "id");
        JTabbedPane tabs = Gui.edt(() -> Gui.find(wizard, JTabbedPane.class, t -> true));
        // Each row holds a tab index, the input dialog's title and the text to enter. Tabs 1 and 2
        // use the same "Request handler generic add" button as the parameters.
        for (Object[] tab : new Object[][] {{1, "Add a view", "portal.showView"}, {2, "Add a privilege", "portal.shopPriv"}}) {
            Gui.edt(() -> {
                tabs.setSelectedIndex((Integer) tab[0]);
                return null;
            });
            input(wizard, "Request handler generic add", (String) tab[1], (String) tab[2]);
        }
        assertEquals("OK", Gui.edt(status::getText));
        Gui.click(wizard, "OK");
        // Creation ends on its own schedule, so the test polls until the page code portal.Shop
        // exists.
        Gui.waitFor(() -> session.palio().codeToPage().contains("portal.Shop"));

        OmeaObjectId controller = (OmeaObjectId) session.palio().codeToObject().getObjectForValue("portal.Shop");
        OmeaObject object = session.palio().context().get(controller);
        assertEquals(ObjectTypes.groovyId, object.getReference("object-type"));
        // The Groovy source is the content attribute of the object the controller's tag reference
        // points to.
        String source = (String) session.palio().context().get(object.getReference("tag")).getAttribute("content");
        // list has empty view and privs lists. show carries the view, the privilege and a required
        // id parameter.
        assertTrue(source.contains("package portal;") && source.contains("public class Shop extends Controller {")
                && source.contains("    @RequestHandler(view=[], privs=[])\n    public void list() {")
                && source.contains("    @RequestHandler(view=[\"portal.showView\"], privs=[\"portal.shopPriv\"])\n    public void show(@RequestParam(name=\"id\", required=true) String id) {"), source);
        assertTrue(session.palio().codeToObject().contains("portal.showView"));
        OmeaObjectId page = (OmeaObjectId) session.palio().codeToPage().getObjectForValue("portal.Shop");
        assertEquals(controller, session.palio().context().get(page).getReference("body"));
        // Only one privilege exists, so the first in the pool is the one the wizard made.
        OmeaObjectId priv = session.palio().privs.all().getObjects().iterator().next();
        assertEquals("portal.shopPriv", session.palio().context().get(priv).getAttribute("code"));
        // The page and the privilege are tied by a pair in the "pages privs" pool; get with false
        // returns null if that pair does not exist.
        assertTrue(session.palio().context().get(((PairPool) PalioMetaData.getInstance().getPool("pages privs")).getObjectId(page, priv), false) != null);
    }

    private static void input(Window wizard, String button, String title, String text) throws Exception {
        Gui.click(wizard, button);
        Window input = Gui.window(title);
        Gui.type(input, 0, text);
        Gui.click(input, "OK");
        // Waiting for the input dialog to close keeps the next Gui.window lookup from finding this
        // window again.
        Gui.waitFor(() -> !input.isShowing());
    }
}
