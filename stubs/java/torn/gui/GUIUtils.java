// Stand-in for the maker's torn.gui.GUIUtils: window and tree helpers over plain Swing.
package torn.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class GUIUtils {
    public static void maximize(Window window) {
        window.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        if (window instanceof Frame)
            ((Frame) window).setExtendedState(Frame.MAXIMIZED_BOTH);
    }

    public static void adjustOnScreen(Window window) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle bounds = window.getBounds();
        bounds.width = Math.min(bounds.width, screen.width);
        bounds.height = Math.min(bounds.height, screen.height);
        bounds.x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - bounds.width));
        bounds.y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - bounds.height));
        window.setBounds(bounds);
    }

    public static JPanel createVerticalPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    public static JPanel createHorizontalPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        return panel;
    }

    public static void centerOn(Window window, Component component) {
        window.setLocationRelativeTo(component);
        adjustOnScreen(window);
    }

    public static void centerOnScreen(Window window) {
        window.setLocationRelativeTo(null);
    }

    public static void expandAll(JTree tree) {
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
    }

    // the node at the path and every node below it
    public static void collapseAll(JTree tree, TreePath path) {
        Object node = path.getLastPathComponent();
        for (int i = 0; i < tree.getModel().getChildCount(node); i++)
            collapseAll(tree, path.pathByAddingChild(tree.getModel().getChild(node, i)));
        tree.collapsePath(path);
    }
}
