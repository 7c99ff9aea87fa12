/*
 * Wraps selectors in a pane with a titled small tool bar of actions and components, and groups
 * radio buttons so one is selected at a time.
 */
package solvitix.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import torn.omea.gui.ComponentFactory;
import torn.omea.gui.selectors.Selector;

/**
 * Small menus put around selectors.
 */
public class MenuFactory {
    /**
     * Puts a title and a small tool bar (actions or components, left and right) above the selector's pane.
     */
    public static Selector appendSmallTopMenu(Selector selector, String title, Object[] leftItems, Object[] rightItems) {
        JToolBar toolBar = new JToolBar();
        // The bar is fixed and borderless, and the label is padded 2 pixels on the left and 8 on
        // the right before the items.
        toolBar.setFloatable(false);
        toolBar.setBorder(null);
        JLabel label = new JLabel(title);
        label.setBorder(new EmptyBorder(0, 2, 0, 8));
        toolBar.add(label);
        addItems(toolBar, leftItems);
        // The glue takes the free width, pushing the right items to the bar's right end.
        toolBar.add(Box.createHorizontalGlue());
        addItems(toolBar, rightItems);

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(toolBar, BorderLayout.NORTH);
        pane.add(selector.getPane(), BorderLayout.CENTER);
        // The new pane, with the bar on top, replaces the selector's own pane.
        return ComponentFactory.replaceSelectorPane(selector, pane);
    }

    public static void createRadioGroup(JRadioButton... buttons) {
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton button : buttons)
            group.add(button);
    }

    private static void addItems(JToolBar toolBar, Object[] items) {
        // A null list adds nothing; items that are neither an Action nor a Component are skipped.
        if (items == null)
            return;
        for (Object item : items) {
            if (item instanceof Action) {
                JButton button = toolBar.add((Action) item);
                // Shows the action's name on the button as well as any icon.
                button.setHideActionText(false);
            } else if (item instanceof Component) {
                toolBar.add((Component) item);
            }
        }
    }
}
