/*
 * Drives the shortcut preferences through their windows. It opens Preferences through a main-frame
 * action, creates a theme "Mine" whose parent is "solviTix", and rebinds editor.undo twice through
 * the Change shortcut dialog. The first key, ctrl N, clashes with navigation.jumpToObject and must
 * be confirmed. The second, ctrl alt U, is free. It then reads configuration.xml again from the
 * home folder to check the stored selection, parent and keystroke. Finally it deletes the theme
 * and removes the "selected" element, so the shared global configuration has no leftover
 * selection.
 */
package solvitix.prefs.shortcut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;

import palio.application.Home;
import palio.application.config.Configuration;

class ShortcutThemeEditorTest {
    @Test
    void aUserThemeChangesAShortcutAndIsKeptWhenChosen() throws Exception {
        Gui.edt(() -> {
            MainFrame frame = MainFrame.getFrame(null);
            // The action is taken from the root pane's ActionMap and performed directly with a
            // null event, so no menu or key binding is involved.
            frame.getRootPane().getActionMap().get("prefs.module-description").actionPerformed(null);
            return null;
        });
        Window prefs = Gui.window("Preferences");
        Gui.click(prefs, "New theme");
        Window add = Gui.window("New theme");
        Gui.type(add, 0, "Mine");
        Gui.edt(() -> {
            // Any combo box passes the predicate, and the item chosen here becomes the theme's
            // parent, which the saved file must show as "solviTix".
            Gui.find(add, JComboBox.class, c -> true).setSelectedItem("solviTix");
            return null;
        });
        Gui.click(add, "OK");
        // Shortcuts are changed only after the new theme is recorded as the selected one in the
        // global configuration.
        Gui.waitFor(() -> "Mine".equals(Home.getGlobalConfiguration().getElement("shortcuts/selected").getText()));

        Window change = changeUndo(prefs);
        // On a clash, the warning area names the key of the action already holding the keystroke.
        assertTrue(press(change, KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK).contains("navigation.jumpToObject"));
        Gui.click(change, "OK");
        assertEquals("The shortcut is already used. Do you want to continue?", Gui.message());
        // Confirming the clash still assigns the keystroke, so editor.undo ends up on ctrl N.
        Gui.waitFor(() -> KeyStroke.getKeyStroke("ctrl N").equals(ShortcutPreferencesManager.getInstance().getKeyStroke("editor.undo")));

        Window free = changeUndo(prefs);
        // An empty warning means that no other shortcut uses ctrl alt U, so OK closes the dialog
        // without a question.
        assertEquals("", press(free, KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
        Gui.click(free, "OK");
        Gui.waitFor(() -> !free.isShowing());
        assertEquals(KeyStroke.getKeyStroke("ctrl alt U"), ShortcutPreferencesManager.getInstance().getKeyStroke("editor.undo"));

        // A new Configuration reads the file from disk, so these checks cover what was written,
        // not the in-memory copy.
        Configuration saved = new Configuration(new File(Home.getDirectory(), "configuration.xml"));
        assertEquals("Mine", saved.getElement("shortcuts/selected").getText());
        Configuration.Element theme = (Configuration.Element) saved.getElement("shortcuts").element("theme");
        assertEquals("solviTix", theme.elementText("parent"));
        // The keystroke is stored in KeyStroke's string form, which for ctrl alt U reads "ctrl alt
        // pressed U".
        assertEquals("ctrl alt pressed U", theme.elementText("editor.undo"));

        Gui.click(prefs, "Delete");
        // Deleting asks a question, and its text is not checked here.
        Gui.message();
        Gui.waitFor(() -> Home.getGlobalConfiguration().getElement("shortcuts").element("theme") == null);
        assertEquals("solviTix", Home.getGlobalConfiguration().getElement("shortcuts/selected").getText());
        // Cleanup: the Preferences window is closed, and "selected" is removed from the global
        // configuration that other tests share.
        Gui.edt(() -> {
            prefs.dispose();
            Configuration.Element shortcuts = Home.getGlobalConfiguration().getElement("shortcuts");
            return shortcuts.remove(shortcuts.element("selected"));
        });
    }

    /** Double-clicks editor.undo in the tree and gives the dialog that opens. */
    private static Window changeUndo(Window prefs) throws Exception {
        // The tree is walked two levels deep: categories under the root, and under each category
        // nodes cast to Shortcut.
        JTree tree = Gui.edt(() -> Gui.find(prefs, JTree.class, t -> true));
        Rectangle bounds = Gui.edt(() -> {
            Object root = tree.getModel().getRoot();
            for (int i = 0; i < tree.getModel().getChildCount(root); i++) {
                Object category = tree.getModel().getChild(root, i);
                for (int j = 0; j < tree.getModel().getChildCount(category); j++) {
                    Object node = tree.getModel().getChild(category, j);
                    if (((Shortcut) node).getKey().equals("editor.undo")) {
                        TreePath path = new TreePath(new Object[]{root, category, node});
                        // Scrolling the row into view first makes getPathBounds describe a row the
                        // click can reach.
                        tree.scrollPathToVisible(path);
                        return tree.getPathBounds(path);
                    }
                }
            }
            return null;
        });
        // The click count of 2 makes this a double click, 2 pixels inside the row's top-left
        // corner. It goes through Gui.later, and the dialog it opens is then looked up by its
        // title.
        Gui.later(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 2, bounds.y + 2, 2, false, MouseEvent.BUTTON1)));
        return Gui.window("Change shortcut");
    }

    /** Presses the keys in the shortcut field and gives the warning shown. */
    private static String press(Window change, int key, int modifiers) throws Exception {
        return Gui.edt(() -> {
            // The KEY_PRESSED event goes straight to the field's processKeyEvent, and the warning
            // is read in the same block, so it belongs to this keystroke.
            ShortcutTextField field = Gui.find(change, ShortcutTextField.class, f -> true);
            field.processKeyEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED));
            return Gui.find(change, JTextArea.class, a -> true).getText();
        });
    }
}
