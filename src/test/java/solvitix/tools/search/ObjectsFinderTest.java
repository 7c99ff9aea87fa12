/*
 * Fills a "shop" type under portal with three objects and adds two objects to portal. One of
 * those, portal.draft, gets text typed into its open editor without being saved. The test then
 * runs Find objects four times. An empty query is refused with a message, and each search changes
 * one option and checks the "Objects found" count: folder-only case-insensitive, everywhere
 * case-sensitive, then with SQL wildcards. The expected counts show that unsaved editor text is
 * searched.
 */
package solvitix.tools.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;
import solvitix.main.ModuleManager;
import solvitix.modules.ObjectManager;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class ObjectsFinderTest {
    @Test
    void aWordIsFoundInTheObjectsOfAFolderUnsavedEditsIncluded() throws Exception {
        Session session = Gui.logOn("127.0.0.61");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        // Gui.create takes alternating field names and values, so shop gets code "shop", name
        // "Shop" and the portal type as parent.
        OmeaObjectId shop = Gui.create(session, "types", "code", "shop", "name", "Shop", "parent", portal);
        Gui.object(session, shop, "shop.cart", "<p>Hello cart</p>");
        Gui.object(session, shop, "shop.order", "say hello");
        Gui.object(session, shop, "shop.empty", "nothing");
        Gui.object(session, portal, "portal.home", "hello there");
        OmeaObjectId draft = Gui.object(session, portal, "portal.draft", "");
        Gui.open(session, "OBJECT_MANAGER");
        ObjectManager manager = Gui.edt(() -> (ObjectManager) ModuleManager.openModule(session, "OBJECT_MANAGER"));
        Gui.edt(() -> {
            manager.showItem(draft);
            // The draft is being shown, so the JEditorPane found in the main frame holds its text,
            // and inserting at offset 0 fills the empty document.
            JEditorPane editor = Gui.find(MainFrame.getFrame(session), JEditorPane.class, e -> true);
            editor.getDocument().insertString(0, "hello, unsaved", null);
            manager.showObjectsFinderFrame();
            return null;
        });
        Window finder = Gui.window("Find objects");
        Gui.click(finder, "Search");
        assertEquals("Enter something to search for.", Gui.message());

        Gui.type(finder, 0, "hello");
        Gui.edt(() -> {
            Gui.find(finder, JCheckBox.class, c -> c.getText().equals("Search in path")).setSelected(true);
            // The combo box chooses the folder that "Search in path" confines the search to.
            Gui.find(finder, JComboBox.class, c -> true).setSelectedItem(shop);
            return null;
        });
        Gui.click(finder, "Search");
        // The status label is found once by its "Objects found" prefix and read again after each
        // later search.
        JLabel status = Gui.edt(() -> Gui.find(finder, JLabel.class, l -> l.getText().startsWith("Objects found")));
        // In shop, "Hello cart" matches while case is ignored, "say hello" matches, and "nothing"
        // does not, which gives 2.
        assertEquals("Objects found: 2", Gui.edt(status::getText), "case-insensitive, in the folder only, the unsaved draft elsewhere left out");

        Gui.edt(() -> {
            Gui.find(finder, JCheckBox.class, c -> c.getText().equals("Search in path")).setSelected(false);
            Gui.find(finder, JCheckBox.class, c -> c.getText().equals("Case sensitive")).setSelected(true);
            return null;
        });
        Gui.click(finder, "Search");
        // Case-sensitive over all objects: shop.order, portal.home and the draft's "hello,
        // unsaved" match, while cart's "Hello" does not, which gives 3.
        assertEquals("Objects found: 3", Gui.edt(status::getText), "the unsaved draft found by its editor text");

        // With wildcards, "_" stands for one character and "%" for any run, so "h_llo, %saved"
        // matches "hello, unsaved" through "e" and "un". No saved object matches it.
        Gui.type(finder, 0, "h_llo, %saved");
        Gui.edt(() -> {
            Gui.find(finder, JCheckBox.class, c -> c.getText().startsWith("SQL wildcards")).setSelected(true);
            return null;
        });
        Gui.click(finder, "Search");
        assertEquals("Objects found: 1", Gui.edt(status::getText), "the unsaved draft matched with wildcards");
    }
}
