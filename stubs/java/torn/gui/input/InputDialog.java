// Stand-in for the maker's torn.gui.input.InputDialog: a modal OK/Cancel dialog around an input element.
package torn.gui.input;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.jgoodies.forms.factories.ButtonBarFactory;

import palio.application.util.CommonsLanguage;

public class InputDialog {
    public static Object getUserInput(Component parent, String title, InputElement element) {
        return getUserInput(parent, title, element, null);
    }

    public static Object getUserInput(Component parent, String title, final InputElement element, final InputValidator validator) {
        Window owner = parent instanceof Window ? (Window) parent : parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
        final JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        final Object[] result = new Object[1];
        JButton ok = new JButton(CommonsLanguage.getText("generics.ok"));
        JButton cancel = new JButton(CommonsLanguage.getText("generics.cancel"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (validator == null || validator.validate(element)) {
                    result[0] = element.getValue();
                    dialog.dispose();
                }
            }
        });
        ActionListener close = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        };
        cancel.addActionListener(close);
        dialog.getRootPane().registerKeyboardAction(close, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                element.focus();
            }
        });
        JPanel pane = new JPanel(new BorderLayout(0, 8));
        pane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pane.add(element.getComponent(), BorderLayout.CENTER);
        pane.add(ButtonBarFactory.buildOKCancelBar(ok, cancel), BorderLayout.SOUTH);
        dialog.setContentPane(pane);
        dialog.pack();
        dialog.setSize(Math.max(dialog.getWidth(), 320), dialog.getHeight());
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return result[0];
    }
}
