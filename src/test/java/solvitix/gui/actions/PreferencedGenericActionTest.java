/*
 * Checks that actions built from a shortcut key take their name and accelerator from the shortcut
 * themes and follow changes to the global shortcuts configuration, both in the action and in the
 * component's key binding. Tests write under that shared element, and restoreTheme empties it
 * after each test so a selected or user theme cannot carry over to the next.
 */
package solvitix.gui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import solvitix.Gui;

import palio.application.Home;
import palio.application.config.Configuration;

import torn.dynamic.MethodInvocation;
import torn.util.Function;

class PreferencedGenericActionTest {
    private final Configuration.Element shortcuts = Home.getGlobalConfiguration().getElement("shortcuts");

    @AfterEach
    void restoreTheme() throws Exception {
        Gui.edt(() -> {
            // Copying the children to an array first lets the loop remove them without iterating
            // the list it changes.
            for (Object child : shortcuts.elements().toArray())
                shortcuts.remove((org.dom4j.Element) child);
            return null;
        });
    }

    @Test
    void acceleratorAndBindingFollowTheChosenTheme() throws Exception {
        JPanel panel = new JPanel();
        // Given a panel, the action also binds its accelerator in the panel's ancestor input map
        // under its key.
        Action action = Gui.edt(() -> new PreferencedGenericAction("editor.find-text", panel, (Function) null));
        assertEquals("Find text", action.getValue(Action.NAME));
        // With no theme selected the default shortcut ctrl F applies.
        assertEquals(KeyStroke.getKeyStroke("ctrl F"), action.getValue(Action.ACCELERATOR_KEY));

        Gui.edt(() -> {
            // Selecting Eclipse updates the existing action: ctrl K replaces ctrl F both as
            // accelerator and in the panel's binding.
            shortcuts.addElement("selected").setText("Eclipse");
            return null;
        });
        assertEquals(KeyStroke.getKeyStroke("ctrl K"), action.getValue(Action.ACCELERATOR_KEY));
        assertEquals("editor.find-text", panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ctrl K")));
        assertNull(panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ctrl F")));
    }

    @Test
    void aUserThemeOverridesItsParentKeyByKey() throws Exception {
        Action undo = Gui.edt(() -> new PreferencedGenericAction("editor.undo", (MethodInvocation) null));
        Action redo = Gui.edt(() -> new PreferencedGenericAction("editor.redo", (MethodInvocation) null));
        Gui.edt(() -> {
            // A user theme Mine based on NetBeans sets undo to alt U and leaves redo as an empty
            // element.
            Configuration.Element theme = (Configuration.Element) shortcuts.addElement("theme");
            theme.addElement("name").setText("Mine");
            theme.addElement("parent").setText("NetBeans");
            theme.addElement("editor.undo").setText("alt U");
            theme.addElement("editor.redo");
            shortcuts.addElement("selected").setText("Mine");
            return null;
        });
        // A key the theme sets wins over the parent's.
        assertEquals(KeyStroke.getKeyStroke("alt U"), undo.getValue(Action.ACCELERATOR_KEY));
        assertEquals(KeyStroke.getKeyStroke("ctrl Y"), redo.getValue(Action.ACCELERATOR_KEY), "an empty key inherits the parent's");
    }
}
