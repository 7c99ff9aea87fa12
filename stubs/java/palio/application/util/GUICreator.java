// Stand-in for the maker's palio.application.util.GUICreator: menus and buttons made from actions
// ("-" is a separator; an action's "MenuItemIcon" is its menu icon).
package palio.application.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

import torn.gui.ButtonPane;

public class GUICreator {
    public static JMenuItem createMenuItem(Action action) {
        JMenuItem item = new JMenuItem(action);
        Object icon = action.getValue("MenuItemIcon");
        if (icon instanceof Icon)
            item.setIcon((Icon) icon);
        return item;
    }

    public static JMenu createMenu(String title, Object[] items) {
        JMenu menu = new JMenu(title);
        fill(menu.getPopupMenu(), items);
        return menu;
    }

    public static JPopupMenu createPopupMenu(Object[] items) {
        return fill(new JPopupMenu(), items);
    }

    private static JPopupMenu fill(JPopupMenu menu, Object[] items) {
        for (Object item : items) {
            if ("-".equals(item))
                menu.addSeparator();
            else if (item != null)
                menu.add(createMenuElement(item));
        }
        return menu;
    }

    private static JComponent createMenuElement(Object item) {
        if (item instanceof Action)
            return createMenuItem((Action) item);
        if (item instanceof MenuCapable)
            return ((MenuCapable) item).createMenuElement();
        if (item instanceof JComponent)
            return (JComponent) item;
        throw new IllegalArgumentException("Not a menu element: " + item);
    }

    public static ButtonPane createButtonBar(boolean alignRight, Object[] items) {
        ButtonPane pane = new ButtonPane(alignRight);
        for (Object item : items) {
            if (item instanceof Action)
                pane.add(new JButton((Action) item));
            else if (item instanceof Component)
                pane.add((Component) item);
        }
        return pane;
    }

    public static JComponent createToolBarButton(Action action) {
        return setUpToolBarButton(new JButton(action), action);
    }

    public static JToggleButton createToggleButton(Action action) {
        return setUpToolBarButton(new JToggleButton(action), action);
    }

    private static <B extends AbstractButton> B setUpToolBarButton(B button, Action action) {
        Object disabled = action.getValue("SmallIconDisabled");
        if (disabled instanceof Icon)
            button.setDisabledIcon((Icon) disabled);
        button.setFocusable(false);
        return button;
    }
}
