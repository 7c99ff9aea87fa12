// Stand-in for the maker's palio.application.gui.Swing: border-layout panels, split panes and tool bars
// (in a tool bar "-" is a separator, an Action becomes a button).
package palio.application.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;

import palio.application.util.GUICreator;

public class Swing {
    public static JComponent border(JComponent component, Border border) {
        component.setBorder(border);
        return component;
    }

    public static JPanel borderHorizontal(int gap, Component west, Component center, Component east) {
        JPanel panel = new JPanel(new BorderLayout(gap, 0));
        add(panel, west, BorderLayout.WEST);
        add(panel, center, BorderLayout.CENTER);
        add(panel, east, BorderLayout.EAST);
        return panel;
    }

    public static JPanel borderVertical(int gap, Component north, Component center, Component south) {
        JPanel panel = new JPanel(new BorderLayout(0, gap));
        add(panel, north, BorderLayout.NORTH);
        add(panel, center, BorderLayout.CENTER);
        add(panel, south, BorderLayout.SOUTH);
        return panel;
    }

    public static JSplitPane splitVertical(Component top, Component bottom) {
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
        split.setResizeWeight(0.5);
        return split;
    }

    public static JToolBar toolBar(boolean floatable, Object... items) {
        JToolBar bar = new JToolBar();
        bar.setFloatable(floatable);
        bar.setRollover(true);
        for (Object item : items) {
            if ("-".equals(item))
                bar.addSeparator();
            else if (item instanceof Action)
                bar.add(GUICreator.createToolBarButton((Action) item));
            else if (item instanceof Component)
                bar.add((Component) item);
        }
        return bar;
    }

    private static void add(JPanel panel, Component component, String place) {
        if (component != null)
            panel.add(component, place);
    }
}
