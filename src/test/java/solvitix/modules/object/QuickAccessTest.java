/*
 * Checks the object manager's quick access controls in the main frame: Previous and Next through
 * the viewing history, the favourites, the modified-objects list, and the current patch. Three
 * empty objects are shown in turn to build the history, and each control is found by its tooltip.
 * Popup choices go through choose and item, which click on a separate step and then find the
 * showing popup. Finally a change made after a new patch is chosen must be recorded under that
 * patch.
 */
package solvitix.modules.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;
import solvitix.main.ModuleManager;
import solvitix.modules.ObjectManager;
import solvitix.project.Session;

import palio.application.Home;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.queries.Queries;

class QuickAccessTest {
    @Test
    void historyFavouritesModifiedObjectsAndThePatch() throws Exception {
        Session session = Gui.logOn("127.0.0.65");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        OmeaObjectId[] ids = {Gui.object(session, portal, "portal.a", ""), Gui.object(session, portal, "portal.b", ""), Gui.object(session, portal, "portal.c", "")};
        Gui.open(session, "OBJECT_MANAGER");
        ObjectManager manager = Gui.edt(() -> (ObjectManager) ModuleManager.openModule(session, "OBJECT_MANAGER"));
        Container frame = MainFrame.getFrame(session).getContentPane();
        // Showing a, b and c in turn makes c current with a and b behind it.
        for (OmeaObjectId id : ids)
            Gui.edt(() -> {
                manager.showItem(id);
                return null;
            });
        // From c, Previous twice gives b then a, and Next returns to b; each step waits for the
        // selector.
        for (Object[] step : new Object[][] {{"Previous", ids[1]}, {"Previous", ids[0]}, {"Next", ids[1]}}) {
            Gui.click(frame, (String) step[0]);
            Gui.waitFor(() -> step[1].equals(manager.getContentEditor().getContentSelector().getSelectedItem()));
        }

        AbstractButton favourite = button(frame, "Add to or remove from the favourites");
        Gui.edt(() -> {
            favourite.doClick();
            return null;
        });
        // The favourite must be written to configuration.xml in the application's home directory.
        assertTrue(Files.readString(Home.getDirectory().toPath().resolve("configuration.xml")).contains("objects:2"), "kept in the configuration file");
        choose(frame, "Favourites", "b");
        Gui.waitFor(() -> ids[1].equals(manager.getContentEditor().getContentSelector().getSelectedItem()));

        AbstractButton modified = button(frame, "Modified objects");
        // Disabled while no object has unsaved changes.
        assertTrue(!Gui.edt(modified::isEnabled));
        Gui.edt(() -> {
            manager.showItem(ids[2]);
            // Editing c and then moving to a leaves c modified, which enables the button.
            Gui.find(MainFrame.getFrame(session), JEditorPane.class, e -> true).getDocument().insertString(0, "changed", null);
            manager.showItem(ids[0]);
            return null;
        });
        Gui.waitFor(modified::isEnabled);
        choose(frame, "Modified objects", "c");
        Gui.waitFor(() -> ids[2].equals(manager.getContentEditor().getContentSelector().getSelectedItem()));

        AbstractButton patch = button(frame, "The patch your changes are recorded in");
        Gui.later(patch::doClick);
        // Through Gui.later, since the item opens the dialog that the next line fills in.
        Gui.later(() -> item("New patch...").doClick());
        Gui.type(Gui.window("New patch..."), 0, "release 1");
        Gui.click(Gui.window("New patch..."), "OK");
        Gui.waitFor(() -> "release 1".equals(patch.getText()));
        // Creating a privilege after choosing the patch adds rows to the designer history.
        Gui.create(session, "privs", "code", "portal.p", "name", "P", "type", portal);
        Object lastPatch = null;
        for (torn.omea.framework.core.OmeaObject row : session.palio().context().select(Queries.all(session.palio().pool("designer-history"))))
            lastPatch = row.getReference("patch");
        // The last history row must reference the first patch listed.
        assertEquals(session.palio().patches.all().getObjects().iterator().next(), lastPatch);
    }

    /**
     * Finds the button by its exact tooltip.
     */
    private static AbstractButton button(Container frame, String tip) throws Exception {
        return Gui.edt(() -> Gui.find(frame, AbstractButton.class, b -> tip.equals(b.getToolTipText())));
    }

    /**
     * Clicks through Gui.later, waits until the popup shows the item, then clicks it on the event
     * thread.
     */
    private static void choose(Container frame, String tip, String title) throws Exception {
        AbstractButton button = button(frame, tip);
        Gui.later(button::doClick);
        Gui.waitFor(() -> item(title) != null);
        Gui.edt(() -> {
            item(title).doClick();
            return null;
        });
    }

    /**
     * Searches only the first showing window that holds a showing popup and matches by text
     * suffix, so "b" finds "portal.b"; returns null when no popup is showing.
     */
    private static JMenuItem item(String text) {
        for (java.awt.Window window : java.awt.Window.getWindows())
            if (window.isShowing()) {
                JPopupMenu menu = Gui.find(window, JPopupMenu.class, JPopupMenu::isShowing);
                if (menu != null)
                    return Gui.find(menu, JMenuItem.class, i -> i.getText().endsWith(text));
            }
        return null;
    }
}
