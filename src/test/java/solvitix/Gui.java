package solvitix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import palio.application.util.BOLikeContext;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.queries.Queries;

import solvitix.main.MainFrame;
import solvitix.main.Module;
import solvitix.main.ModuleManager;
import solvitix.project.Session;
import solvitix.types.palio.ObjectTypes;

/**
 * Drives the program's windows from a test: finds shown windows and components, types and clicks on the event thread.
 */
public class Gui {
    /**
     * On the event thread the call runs directly, because invokeAndWait may not be used there.
     * Otherwise it waits, and an exception thrown by the call is rethrown in the calling thread.
     */
    public static <T> T edt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread())
            return call.call();
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    public static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    /** Waits for a shown window whose title is the given one. */
    public static Window window(String title) throws Exception {
        // About 100 tries 100 ms apart, so roughly 10 s. Only the titles of JDialog and JFrame
        // windows are matched.
        for (int i = 0; i < 100; i++) {
            Window found = edt(() -> {
                for (Window window : Window.getWindows())
                    if (window.isShowing() && title.equals(window instanceof JDialog ? ((JDialog) window).getTitle()
                            : window instanceof JFrame ? ((JFrame) window).getTitle() : null))
                        return window;
                return null;
            });
            if (found != null)
                return found;
            Thread.sleep(100);
        }
        throw new AssertionError("No window " + title);
    }

    /** Waits for a shown message dialog, closes it with its default button and gives its message. */
    public static String message() throws Exception {
        // Waits about 10 s for a dialog holding a JOptionPane.
        for (int i = 0; i < 100; i++) {
            String text = edt(() -> {
                for (Window window : Window.getWindows()) {
                    JOptionPane pane = window.isShowing() && window instanceof JDialog ? find((Container) window, JOptionPane.class, p -> true) : null;
                    if (pane != null) {
                        String message = String.valueOf(pane.getMessage());
                        // The first button in component order is clicked, so for a confirmation
                        // that is its first option.
                        find(pane, AbstractButton.class, b -> true).doClick();
                        return message;
                    }
                }
                return null;
            });
            if (text != null)
                return text;
            Thread.sleep(100);
        }
        throw new AssertionError("No message");
    }

    /**
     * Depth-first and pre-order. The container itself is not tested. Gives the first match, or
     * null.
     */
    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component)))
                return type.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Types into the n-th text field of the container. */
    public static void type(Container container, int index, String text) throws Exception {
        edt(() -> {
            int[] count = {0};
            // The test runs only on text components, in find's order, so index 0 is the first one.
            // With too few fields, find gives null and setText fails.
            find(container, JTextComponent.class, t -> count[0]++ == index).setText(text);
            return null;
        });
    }

    /** Clicks a button; a modal dialog it opens keeps showing while the test goes on. */
    public static void click(Container container, String buttonText) throws Exception {
        // Queued with later, so a modal dialog opened by the click blocks the event thread rather
        // than the test. The empty edt call returns once the click has started.
        AbstractButton button = edt(() -> button(container, buttonText));
        later(button::doClick);
        edt(() -> null);
    }

    /**
     * Checked on the event thread every 100 ms for about 10 s, then once more before failing.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !edt(condition); i++)
            Thread.sleep(100);
        if (!edt(condition))
            throw new AssertionError("Condition not met");
    }

    /** A session of the administrator on the server stand-in at that address of this machine, logged on. */
    public static Session logOn(String address) throws Exception {
        // Logs on with password "admin", the same as the login.
        Session session = new Session("Portal " + address, address, "admin");
        logOn(session, "admin");
        return session;
    }

    /** Opens the module for the session and gives its content pane. */
    public static Container open(Session session, String moduleId) throws Exception {
        // The main frame is shown before the module opens in it.
        return edt(() -> {
            MainFrame.getFrame(session).setVisible(true);
            return ((Module) ModuleManager.openModule(session, moduleId)).getContentPane();
        });
    }

    /** The n-th table of the container. */
    public static JTable table(Container container, int index) throws Exception {
        int[] count = {0};
        return edt(() -> find(container, JTable.class, t -> count[0]++ == index));
    }

    /** The texts of a table's column, row by row. */
    public static List<Object> column(JTable table, int column) throws Exception {
        return edt(() -> {
            List<Object> values = new ArrayList<Object>();
            for (int row = 0; row < table.getRowCount(); row++)
                values.add(String.valueOf(table.getValueAt(row, column)));
            return values;
        });
    }

    public static void selectRow(JTable table, int row) throws Exception {
        edt(() -> {
            table.setRowSelectionInterval(row, row);
            return null;
        });
    }

    /** Chooses the element of the shown popup list that has this text, as the Enter key does. */
    public static void choose(String text) throws Exception {
        // With several matches, the last one is selected. With none, Enter acts on the current
        // selection. The renderer must give a JLabel.
        waitFor(() -> popupList() != null);
        edt(() -> {
            @SuppressWarnings("unchecked")
            JList<Object> list = (JList<Object>) popupList();
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (text.equals(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText()))
                    list.setSelectedIndex(i);
            // Enter goes straight to the list's key listeners, not through the event queue.
            for (java.awt.event.KeyListener listener : list.getKeyListeners())
                listener.keyPressed(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
    }

    private static JList<?> popupList() {
        for (Window window : Window.getWindows())
            if (window.isShowing()) {
                // A popup list is a showing JList inside a JPopupMenu.
                JList<?> list = find(window, JList.class, l -> l.isShowing() && SwingUtilities.getAncestorOfClass(JPopupMenu.class, l) != null);
                if (list != null)
                    return list;
            }
        return null;
    }

    /** The row of the tree whose node shows the text. */
    public static int row(JTree tree, String text) throws Exception {
        return edt(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object node = tree.getPathForRow(row).getLastPathComponent();
                // Nodes are rendered unselected, collapsed and as leaves, and the renderer must
                // give a JLabel. Only rows currently shown are searched, and -1 means none.
                Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, row, false);
                if (shown instanceof JLabel && text.equals(((JLabel) shown).getText()))
                    return row;
            }
            return -1;
        });
    }

    /** Opens the popup menu of a component at a point and clicks the item at the path of menu texts. */
    public static void popup(Component component, Point at, String... path) throws Exception {
        AbstractButton item = edt(() -> {
            // A right-button press marked as popup trigger, at the point in the component's
            // coordinates.
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, at.x, at.y, 1, true, MouseEvent.BUTTON3));
            Container level = null;
            for (Window window : Window.getWindows())
                if (level == null && window.isShowing())
                    level = find(window, JPopupMenu.class, JPopupMenu::isShowing);
            AbstractButton found = null;
            for (String text : path) {
                found = find(level, AbstractButton.class, b -> text.equals(b.getText()));
                if (found instanceof JMenu)
                    level = ((JMenu) found).getPopupMenu();
            }
            // Clears the menu selection so the popup closes before the item's queued click runs.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return found;
        });
        later(item::doClick);
        edt(() -> null);
    }

    /** Opens the popup menu of a tree's row that shows the text and clicks the item at the path. */
    public static void popup(JTree tree, String row, String... path) throws Exception {
        Rectangle bounds = edt(() -> tree.getRowBounds(row(tree, row)));
        // 2 pixels inside the row's bounds, so the point falls on the row. The row text must be on
        // a shown row.
        popup(tree, new Point(bounds.x + 2, bounds.y + 2), path);
    }

    /** Makes an element of a pool with these attributes, as another designer would, and gives its id. */
    public static OmeaObjectId create(Session session, String pool, Object... attributes) throws Exception {
        // Uses its own context over the session's, committed on its own, so the change arrives
        // like another designer's. Attributes come in name/value pairs, and id values are set as
        // references.
        BOLikeContext context = new BOLikeContext(session.palio().context());
        OmeaObject object = context.newTransitoryObject(Queries.all(session.palio().pool(pool)));
        object.makePermanent();
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] instanceof OmeaObjectId)
                object.setReference((String) attributes[i], (OmeaObjectId) attributes[i + 1]);
            else
                object.setAttribute((String) attributes[i], attributes[i + 1]);
        }
        context.commitChanges();
        return object.getId();
    }

    /** Clicks the item at the path of menu texts of the session's main window. */
    public static void menu(Session session, String... path) throws Exception {
        AbstractButton item = edt(() -> {
            // The menu bar is the first level, and each JMenu's popup is the next.
            Container level = MainFrame.getFrame(session).getJMenuBar();
            AbstractButton found = null;
            for (String text : path) {
                found = find(level, AbstractButton.class, b -> text.equals(b.getText()));
                if (found instanceof JMenu)
                    level = ((JMenu) found).getPopupMenu();
            }
            return found;
        });
        later(item::doClick);
        edt(() -> null);
    }

    /** Chooses the file in the shown file chooser. */
    public static void file(File file) throws Exception {
        waitFor(() -> fileChooser() != null);
        edt(() -> {
            JFileChooser chooser = fileChooser();
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    private static JFileChooser fileChooser() {
        for (Window window : Window.getWindows())
            if (window.isShowing() && window instanceof JDialog && find((Container) window, JFileChooser.class, c -> true) != null)
                return find((Container) window, JFileChooser.class, c -> true);
        return null;
    }

    /** Makes a jPalio classic object in the folder with this code (its name too) and content, and gives its id. */
    public static OmeaObjectId object(Session session, OmeaObjectId folder, String code, String content) throws Exception {
        // The folder is set as the "type" reference. The new object must already have a "tag"
        // element, whose content is set in a second commit.
        OmeaObjectId id = create(session, "objects", "name", code, "code", code, "type", folder, "object-type", ObjectTypes.jPalioClassicId);
        BOLikeContext context = new BOLikeContext(session.palio().context());
        context.getEditable(context.get(id).getReference("tag")).setAttribute("content", content);
        context.commitChanges();
        return id;
    }

    /** Logs the session on through its logon dialog. */
    public static void logOn(Session session, String password) throws Exception {
        // Logon starts later because its dialog is modal. The test then fills the fields, clicks
        // OK and waits about 10 s for the connection.
        later(() -> session.startLogon(null));
        Window logon = window("Log on to " + session.getServerName());
        type(logon, 0, session.getLogin());
        type(logon, 1, password);
        click(logon, "OK");
        waitFor(session::isConnected);
    }
}
