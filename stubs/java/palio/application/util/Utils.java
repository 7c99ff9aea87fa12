// Stand-in for the maker's palio.application.util.Utils: key bindings of actions.
package palio.application.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import torn.dynamic.Factory;

public class Utils {
    public static void registerActionKeyBinding(JComponent component, String actionKey, Action action) {
        component.getActionMap().put(actionKey, action);
        KeyStroke stroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        if (stroke != null)
            component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, actionKey);
    }

    public static void replaceActionKeyBinding(JComponent component, KeyStroke oldStroke, String actionKey, Action action) {
        if (oldStroke != null && actionKey.equals(component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(oldStroke)))
            component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(oldStroke);
        registerActionKeyBinding(component, actionKey, action);
    }

    public static JSplitPane createVerticalSplit(Component top, Component bottom, float location) {
        return split(JSplitPane.VERTICAL_SPLIT, top, bottom, location);
    }

    public static JSplitPane createHorizontalSplit(Component left, Component right, float location) {
        return split(JSplitPane.HORIZONTAL_SPLIT, left, right, location);
    }

    private static JSplitPane split(int orientation, Component first, Component second, final float location) {
        final JSplitPane split = new JSplitPane(orientation, first, second);
        split.setResizeWeight(location);
        split.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                split.removeComponentListener(this);
                split.setDividerLocation((double) location);
            }
        });
        return split;
    }

    public static void installPopupMenu(final JComponent component, final Factory menuFactory) {
        component.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                if (e.isPopupTrigger())
                    ((JPopupMenu) menuFactory.createObject()).show(component, e.getX(), e.getY());
            }
        });
    }

    public static Object[] lookupActions(JComponent component, Object[] items) {
        List<Object> found = new ArrayList<Object>();
        for (Object item : items) {
            if (item instanceof String && !"-".equals(item)) {
                Object value = component.getActionMap().get(item);
                if (value == null)
                    value = component.getClientProperty(item);
                if (value != null)
                    found.add(value);
            } else if (item != null) {
                found.add(item);
            }
        }
        return found.toArray();
    }

    public static String getText(Document document) {
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setText(Document document, String text) {
        try {
            if (document instanceof AbstractDocument) {
                ((AbstractDocument) document).replace(0, document.getLength(), text, null);
            } else {
                document.remove(0, document.getLength());
                document.insertString(0, text, null);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Frame getArbitraryParentFrame() {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        while (active != null && !(active instanceof Frame))
            active = active.getOwner();
        if (active != null)
            return (Frame) active;
        for (Frame frame : Frame.getFrames())
            if (frame.isVisible())
                return frame;
        return null;
    }

    public static Color brighter(Color color, double factor) {
        return new Color(Math.min(255, (int) (color.getRed() / factor)), Math.min(255, (int) (color.getGreen() / factor)),
                Math.min(255, (int) (color.getBlue() / factor)), color.getAlpha());
    }
}
