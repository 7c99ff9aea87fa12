package solvitix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import solvitix.project.Session;

/**
 * Drives the program's windows from a test: finds shown windows and components, types and clicks on the event thread.
 */
public class Gui {
    public static <T> T edt(Callable<T> call) throws Exception {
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
        for (int i = 0; i < 100; i++) {
            String text = edt(() -> {
                for (Window window : Window.getWindows()) {
                    JOptionPane pane = window.isShowing() && window instanceof JDialog ? find((Container) window, JOptionPane.class, p -> true) : null;
                    if (pane != null) {
                        String message = String.valueOf(pane.getMessage());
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
            find(container, JTextComponent.class, t -> count[0]++ == index).setText(text);
            return null;
        });
    }

    /** Clicks a button; a modal dialog it opens keeps showing while the test goes on. */
    public static void click(Container container, String buttonText) throws Exception {
        AbstractButton button = edt(() -> button(container, buttonText));
        later(button::doClick);
        edt(() -> null);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !edt(condition); i++)
            Thread.sleep(100);
        if (!edt(condition))
            throw new AssertionError("Condition not met");
    }

    /** Logs the session on through its logon dialog. */
    public static void logOn(Session session, String password) throws Exception {
        later(() -> session.startLogon(null));
        Window logon = window("Log on to " + session.getServerName());
        type(logon, 0, session.getLogin());
        type(logon, 1, password);
        click(logon, "OK");
        waitFor(session::isConnected);
    }
}
