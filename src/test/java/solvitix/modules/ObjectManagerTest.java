/*
 * The first test drives the object manager: it edits an object's content in its tab, undoes one
 * edit, moves a line with the configured shortcut, and saves. It then checks the unsaved marker on
 * the tab, per-object caret positions across tab switches, cancelling with a confirmation, the
 * jump-to-object picker, and the close-tab shortcut after a tab popup. The second test checks the
 * navigation history on its own with a callback that does nothing.
 */
package solvitix.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.editor.ObjectTabbedEditor;
import solvitix.gui.History;
import solvitix.main.MainFrame;
import solvitix.main.ModuleManager;
import solvitix.prefs.shortcut.ShortcutPreferencesManager;
import solvitix.project.Session;
import solvitix.types.palio.ObjectTypes;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class ObjectManagerTest {
    @Test
    void anObjectIsEditedInItsTabUndoneSavedAndCancelled() throws Exception {
        Session session = Gui.logOn("127.0.0.17");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        OmeaObjectId cart = Gui.create(session, "objects", "name", "Cart", "code", "portal.cart", "type", portal, "object-type", ObjectTypes.jPalioClassicId);
        OmeaObjectId order = Gui.create(session, "objects", "name", "Order", "code", "portal.order", "type", portal, "object-type", ObjectTypes.jPalioClassicId);
        Container objects = Gui.open(session, "OBJECT_MANAGER");
        // The module returned by openModule is cast to ObjectManager so that showItem and the
        // content editor can be driven directly.
        ObjectManager manager = Gui.edt(() -> (ObjectManager) ModuleManager.openModule(session, "OBJECT_MANAGER"));
        JTabbedPane tabs = Gui.edt(() -> Gui.find(objects, ObjectTabbedEditor.class, t -> true));
        Gui.edt(() -> {
            manager.showItem(cart);
            return null;
        });
        JEditorPane editor = Gui.edt(() -> Gui.find(objects, JEditorPane.class, e -> true));
        Gui.edt(() -> {
            editor.getDocument().insertString(0, "<b>one</b>\n<i>two</i>", null);
            return null;
        });
        // A separate insert, so the single undo below removes only the "!".
        Gui.edt(() -> {
            editor.getDocument().insertString(editor.getDocument().getLength(), "!", null);
            return null;
        });
        // A blue tab title marks unsaved changes; after Save the test waits for it to turn another
        // colour.
        Gui.waitFor(() -> Color.BLUE.equals(tabs.getForegroundAt(0)));
        Gui.edt(() -> {
            editor.getActionMap().get("undo").actionPerformed(null);
            editor.setCaretPosition(0);
            // The keystroke is looked up from the shortcut preferences, then mapped to an action
            // key and an action, so the test follows whatever key is configured.
            Object moveDown = editor.getInputMap().get(ShortcutPreferencesManager.getInstance().getKeyStroke("features.move-line-down"));
            editor.getActionMap().get(moveDown).actionPerformed(new ActionEvent(editor, 0, null));
            return null;
        });
        // The undo drops "!", and moving the first line down swaps the two lines.
        assertEquals("<i>two</i>\n<b>one</b>", Gui.edt(editor::getText), "undone once, the line moved down");
        Gui.click(MainFrame.getFrame(session).getContentPane(), "Save");
        // The saved content is read from the object tag with the same key as the object.
        Gui.waitFor(() -> "<i>two</i>\n<b>one</b>".equals(session.palio().context().get(PalioMetaData.objectTags().getObjectId(cart.getKey())).getAttribute("content")));
        Gui.waitFor(() -> !Color.BLUE.equals(tabs.getForegroundAt(0)));

        Gui.edt(() -> {
            // The caret is set to 5 on cart; the order tab then opens with its caret at 0, and
            // returning to cart must bring back 5.
            editor.setCaretPosition(5);
            manager.showItem(order);
            return null;
        });
        Gui.waitFor(() -> tabs.getTabCount() == 2 && editor.getCaretPosition() == 0);
        Gui.edt(() -> {
            manager.showItem(cart);
            return null;
        });
        Gui.waitFor(() -> editor.getCaretPosition() == 5);

        Gui.edt(() -> {
            editor.getDocument().insertString(0, "x", null);
            return null;
        });
        // Run through Gui.later, as cancelling opens a confirmation that Gui.message answers.
        Gui.later(manager::cancelChanges);
        Gui.message();
        // The unsaved "x" is dropped and the last saved text is back.
        Gui.waitFor(() -> "<i>two</i>\n<b>one</b>".equals(editor.getText()));

        JMenu jumpTo = Gui.edt(() -> Gui.find(MainFrame.getFrame(session).getJMenuBar(), JMenu.class, m -> "Jump to".equals(m.getText())));
        Gui.later(() -> Gui.find(jumpTo.getPopupMenu(), AbstractButton.class, b -> "Jump to object".equals(b.getText())).doClick());
        Window picker = Gui.window("Jump to object");
        Gui.type(picker, 0, "ord");
        JTree found = Gui.edt(() -> Gui.find(picker, JTree.class, t -> true));
        // The filter "ord" leaves one match, which the open action then shows.
        Gui.waitFor(() -> found.getRowCount() == 1);
        Gui.edt(() -> {
            found.getActionMap().get("open").actionPerformed(null);
            return null;
        });
        Gui.waitFor(() -> order.equals(manager.getContentEditor().getContentSelector().getSelectedItem()));

        Gui.edt(() -> {
            Rectangle first = tabs.getBoundsAt(0);
            // A right-button press two pixels inside the first tab opens the tab popup, which is
            // then dismissed before order's tab is selected.
            tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, 0, first.x + 2, first.y + 2, 1, true, MouseEvent.BUTTON3));
            MenuSelectionManager.defaultManager().clearSelectedPath();
            manager.showItem(order);
            return null;
        });
        Gui.edt(() -> {
            tabs.getActionMap().get("features.closeTab").actionPerformed(null);
            return null;
        });
        // Closing order's selected tab leaves cart selected.
        assertEquals(cart, Gui.edt(() -> manager.getContentEditor().getContentSelector().getSelectedItem()), "the close-tab shortcut closes the selected tab once the tab popup is dismissed");
    }

    @Test
    void theHistoryForgetsAMoveBackThatShowedNoObject() {
        // The callback ignores its arguments, so moving in the history shows nothing.
        History history = new History((type, id, params) -> {});
        history.add("cart");
        history.add("order");
        history.moveBackward();
        history.add("basket");
        history.add("cart");
        // History after the steps: cart, order, back to cart, then basket and cart are added;
        // moving backward must still be possible.
        assertTrue(history.canMoveBackward(), "cart is added after basket");
    }
}
