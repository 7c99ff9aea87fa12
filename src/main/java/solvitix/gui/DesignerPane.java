package solvitix.gui;

import com.jgoodies.forms.factories.Borders;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import palio.application.Home;

import torn.util.Disposable;
import torn.util.Disposables;

/**
 * Pane which can be shown as the content of a dialog or a frame and which
 * disposes registered disposables when it is disposed.
 */
public class DesignerPane extends JPanel implements Disposable {

    /**
     * A marker compared by identity in getDialog. An equal new Dimension(0, 0) counts as a fixed
     * size and is grown to the window's minimum size. showAsFrame does not check the marker, so
     * passing it there has that same effect.
     */
    public static final Dimension FULL_SCREEN = new Dimension(0, 0);

    /**
     * The disposables which are disposed when this form is.
     */
    protected final Disposables disposables = new Disposables();

    /**
     * Set when a dialog or frame is built and cleared by that window's own dispose, so it is
     * non-null only while that window is not yet disposed.
     */
    private Window currentWindow;

    private String title;
    private String configuration;
    private boolean resizable = true;
    private boolean disposeAllOnWindowDispose = false;

    /**
     * Creates a simple pane with an instance name.
     *
     * @param title the title of the control for this
     * design pane.
     */
    public DesignerPane(String title) {
      this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Window getCurrentWindow() {
        return currentWindow;
    }

    /**
     * Specifies that the window which this pane is a content of should dispose
     * the pane, when it's disposed.
     *
     * @param disposeAllOnWindowDispose if true the pane will automatically
     * dispose the pane on window dispose.
     */
    public void setDisposeAllOnWindowDispose(boolean disposeAllOnWindowDispose) {
        this.disposeAllOnWindowDispose = disposeAllOnWindowDispose;
    }

    /**
     * Sets the resizable state of the frame or dialog that will be created and may be already
     * created as the show methods set the value too.
     *
     * @param resizable if true the window will be resizable.
     */
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
        // Dialog and Frame are checked separately because Window itself has no setResizable or
        // setTitle.
        if (currentWindow instanceof Dialog) {
            ((Dialog) currentWindow).setResizable(resizable);
        }
        if (currentWindow instanceof Frame) {
            ((Frame) currentWindow).setResizable(resizable);
        }
    }

    /**
     * Sets the title of this pane and of the frame or dialog it is currently
     * shown in.
     *
     * @param title the new title.
     */
    public void setTitle(String title) {
        this.title = title;
        if (currentWindow instanceof Dialog) {
            ((Dialog) currentWindow).setTitle(title);
        }
        if (currentWindow instanceof Frame) {
            ((Frame) currentWindow).setTitle(title);
        }
    }

    /**
     * Sets the configruation base name for this pane.
     *
     * @param configuration null if no configuration is connected.
     */
    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    /**
     * Shows the pane as a dialog with the given modality. The dialog is parented
     * to the window of the given component and is centered above it.
     *
     * @param parent the parent component.
     * @param modality the modality of the dialog.
     */
    public JDialog showAsDialog(Component parent, Dialog.ModalityType modality) {
        return getDialog(parent, modality, true, null);
    }

    /**
     * Shows the pane as a dialog with the given modality and size. The given
     * size is the dialog size, not the size of this panel.
     *
     * @param parent the parent component.
     * @param modality the modality of the dialog.
     * @param size the size of the dialog or null to pack it.
     */
    public JDialog showAsDialog(Component parent, Dialog.ModalityType modality, Dimension size) {
        return getDialog(parent, modality, true, size);
    }

    /**
     * Sets the pane in the window as the content or brings it to front
     * if it is already a dialog.
     *
     * @param parent the parent component.
     * @param modality the modality type of the dialog.
     * @param show true if the dialog should be shown.
     */
    public JDialog getDialog(Component parent, Dialog.ModalityType modality, boolean show) {
        return getDialog(parent, modality, show, null);
    }

    /**
     * Sets the pane in the window as the content or brings it to front
     * if it is already a dialog.
     *
     * @param parent the parent component.
     * @param modality the modality type of the dialog.
     * @param show true if the dialog should be shown.
     * @param size the size of the dialog, {@link #FULL_SCREEN} or null to pack it.
     */
    public JDialog getDialog(Component parent, Dialog.ModalityType modality, boolean show, Dimension size)
    throws HeadlessException {
        Window parentWindow = null;
        if (parent != null) {
            parentWindow = SwingUtilities.getWindowAncestor(parent);
        }
        // A dialog with the same parent window is reused. Only its modality changes and it is
        // brought to front; show and size are ignored, and a hidden dialog stays hidden.
        if (currentWindow instanceof JDialog && currentWindow.getParent() == parentWindow) {
            ((Dialog)currentWindow).setModalityType(modality);
            currentWindow.toFront();
            return (JDialog)currentWindow;
        }
        // Disposing a frame, or a dialog with another parent, runs windowDisposed. With
        // disposeAllOnWindowDispose set, this disposes all registered disposables, including
        // revalidation listeners, before the new dialog is built.
        if (currentWindow != null) {
            currentWindow.dispose();
        }
        // Holds because the overridden dispose clears the field.
        assert currentWindow == null: "Last window is still shown or hasn't been disposed";
        JDialog dialog = new JDialog(parentWindow, title, modality) {
            public void dispose() {
                // Cleared before the superclass dispose so that code run during disposal, and any
                // later disposeWindow, see no current window.
                currentWindow = null;
                super.dispose();
                windowDisposed();
            }
        };
        // Closing is routed through CancelWindowAction, so cancelWindow decides whether the window
        // really goes.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new CancelWindowAction());
        dialog.setContentPane(this);
        // Set before preparePane so subclasses can reach the new window through getCurrentWindow.
        currentWindow = dialog;
        preparePane();
        // Applied after preparePane, replacing any border it set.
        setBorder(Borders.DIALOG_BORDER);
        if (size == FULL_SCREEN) {
            size = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();
        }
        // Sized after preparePane so packing includes any components added there.
        prepareWindow(dialog, size);
        // With a null parent the dialog is centred on the screen.
        dialog.setLocationRelativeTo(parent);
        if (configuration != null) {
            Home.getGlobalConfiguration().connect(currentWindow, configuration);
        }
        dialog.setResizable(resizable);
        // When show is false the dialog is fully built but left hidden.
        dialog.setVisible(show);
        return dialog;
    }

    public JFrame showAsFrame() {
        return showAsFrame(null);
    }

    public JFrame showAsFrame(Dimension size) {
        // Any existing frame is reused as it is, and the requested size is ignored.
        if (currentWindow instanceof JFrame) {
            currentWindow.toFront();
            return (JFrame)currentWindow;
        }
        if (currentWindow != null) {
            currentWindow.dispose();
        }
        assert currentWindow == null: "Last window is still shown or hasn't been disposed";
        JFrame frame = new JFrame(title) {
            public void dispose() {
                currentWindow = null;
                super.dispose();
                windowDisposed();
            }
        };
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new CancelWindowAction());
        frame.setContentPane(this);
        currentWindow = frame;
        preparePane();
        setBorder(Borders.DIALOG_BORDER);
        prepareWindow(frame, size);
        frame.setLocationRelativeTo(null);
        if (configuration != null) {
            Home.getGlobalConfiguration().connect(currentWindow, configuration);
        }
        frame.setResizable(resizable);
        frame.setVisible(true);
        return frame;
    }

    /**
     * Allows inheriting components to customise themselves to the frame or
     * dialog they'll be places in.
     */
    public void preparePane() {

    }

    /**
     * Prepares a window by registering closing on the escape key and optional
     * packing.
     *
     * @param fixedSize if null the window is packed otherwise resized to
     * fit the given size.
     */
    protected void prepareWindow(Window window, Dimension fixedSize) {
        if (fixedSize != null) {
            Dimension minSize = window.getMinimumSize();
            // Copied so the caller's Dimension, including FULL_SCREEN, is never modified.
            fixedSize = new Dimension(fixedSize);
            // The fixed size is never below the window's minimum. For example, 0 by 0 with a
            // minimum of 200 by 150 becomes 200 by 150.
            fixedSize.width = Math.max(fixedSize.width, minSize.width);
            fixedSize.height = Math.max(fixedSize.height, minSize.height);
            window.setSize(fixedSize);
            window.validate();
        } else {
            window.pack();
        }
        ((RootPaneContainer)window).getRootPane().registerKeyboardAction(
        new CancelWindowAction(),
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Disposes the window which the pane is currently at.
     */
    public final void disposeWindow() {
        if (currentWindow != null) {
            currentWindow.dispose();
        }
    }

    /**
     * Closes the currently visible window on close or cancel.
     */
    private class CancelWindowAction extends WindowAdapter implements ActionListener {
        public void windowClosing(WindowEvent e) {
            cancelWindow();
        }
        public void actionPerformed(ActionEvent e) {
            cancelWindow();
        }
    }

    /**
     * Cancels the currently visible and closes the window.
     */
    protected void cancelWindow() {
        // Both the close button and the Escape key end up here. An override can add a confirmation
        // or keep the window open.
        disposeWindow();
    }

    /**
     * Called when the window previously associated with this pane has been
     * disposed.
     */
    protected void windowDisposed() {
        // Without the flag, registered disposables outlive the window, so the pane can be shown
        // again with its listeners intact.
        if (disposeAllOnWindowDispose) {
            dispose();
        }
    }

    /**
     * Disposes this form and any internals used by it.
     */
    public void dispose() {
        disposables.disposeAll();
    }

    /**
     * Sets a bean to be disposed on dispose of the form.
     *
     * @param disposable the disposable which is later disposed.
     */
    protected final void addDisposal(Disposable disposable) {
        disposables.add(disposable);
    }
}
