// Stand-in for the maker's palio.application.gui.CommonFrame: an application frame with a parent frame, an optional
// tool bar, OK/Close buttons and disposables freed on dispose(). A modal frame disables its parent while it shows.
package palio.application.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import palio.application.util.CommonsLanguage;

import torn.util.Disposables;

public class CommonFrame extends JFrame {
    private final Disposables disposables = new Disposables();
    private final WindowAdapter parentActivation = new WindowAdapter() {
        public void windowActivated(WindowEvent e) {
            toFront();
        }
    };
    private Window parent;
    private boolean modal;
    private Container content;
    private JToolBar toolBar;

    public CommonFrame(String title) {
        super(title);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                frameWasShown();
            }
        });
    }

    public void setParentFrame(Frame frame) {
        parent = frame;
        if (frame != null)
            setIconImages(frame.getIconImages());
    }

    public void setParentFrameFromComponent(Component component) {
        Window window = component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
        if (window instanceof Frame)
            setParentFrame((Frame) window);
        else
            parent = window;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
        if (modal)
            getRootPane().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void setContentPane(Container pane) {
        content = pane;
        layoutFrame();
    }

    public void setToolBar(JToolBar bar) {
        toolBar = bar;
        layoutFrame();
    }

    public Disposables getDisposables() {
        return disposables;
    }

    public JButton createOkButton() {
        JButton button = new JButton(CommonsLanguage.getText("generics.ok"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        return button;
    }

    public JButton createCloseButton() {
        JButton button = new JButton(CommonsLanguage.getText("generics.close"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        return button;
    }

    public void ok() {
        close();
    }

    public void close() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        if (modal && parent != null && visible != isVisible()) {
            parent.setEnabled(!visible);
            if (visible)
                parent.addWindowListener(parentActivation);
            else
                parent.removeWindowListener(parentActivation);
        }
        super.setVisible(visible);
    }

    public void dispose() {
        if (isVisible())
            setVisible(false);
        disposables.disposeAll();
        super.dispose();
    }

    protected void frameWasShown() {
    }

    private void layoutFrame() {
        if (toolBar == null) {
            super.setContentPane(content != null ? content : new JPanel());
            return;
        }
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(toolBar, BorderLayout.NORTH);
        if (content != null)
            pane.add(content, BorderLayout.CENTER);
        super.setContentPane(pane);
    }
}
