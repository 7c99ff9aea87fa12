// Stand-in for the maker's palio.application.gui.CommonUIManager: look-and-feel following and tool bar toggles.
package palio.application.gui;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import palio.application.util.GUICreator;

import torn.util.Disposable;
import torn.util.Disposables;

public class CommonUIManager {
    public static void installLookAndFeelHandler(final Window window, Disposables disposables) {
        final PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if ("lookAndFeel".equals(e.getPropertyName()))
                    SwingUtilities.updateComponentTreeUI(window);
            }
        };
        UIManager.addPropertyChangeListener(listener);
        disposables.add(new Disposable() {
            public void dispose() {
                UIManager.removePropertyChangeListener(listener);
            }
        });
    }

    public static JToggleButton createToggleToolBarButton(Action action) {
        JToggleButton button = GUICreator.createToggleButton(action);
        button.setFocusable(false);
        return button;
    }
}
