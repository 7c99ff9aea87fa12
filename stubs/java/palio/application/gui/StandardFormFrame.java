// Stand-in for the maker's palio.application.gui.StandardFormFrame: a frame around a form with OK and Cancel.
// OK validates the form, shows the first error or calls performAction(), and closes the frame when it succeeds.
package palio.application.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.jgoodies.forms.factories.ButtonBarFactory;

import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;

import torn.gui.form.Form;
import torn.util.ValidationException;

public abstract class StandardFormFrame extends CommonFrame {
    private final int widthHint;
    private Form form;

    public StandardFormFrame(String title, int widthHint) {
        super(title);
        this.widthHint = widthHint;
    }

    protected abstract Form createForm();

    protected abstract boolean performAction();

    public Form getForm() {
        return form;
    }

    public void setupFrame() {
        form = createForm();
        form.clear();
        JButton ok = createOkButton();
        JButton cancel = new JButton(CommonsLanguage.getText("generics.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        JComponent formPane = form.getPane();
        Dimension size = formPane.getPreferredSize();
        formPane.setPreferredSize(new Dimension(Math.max(size.width, widthHint * 6), size.height));
        JPanel pane = new JPanel(new BorderLayout(0, 8));
        pane.setBorder(SharedBorders.empty6Pixels);
        pane.add(formPane, BorderLayout.CENTER);
        pane.add(ButtonBarFactory.buildOKCancelBar(ok, cancel), BorderLayout.SOUTH);
        setContentPane(pane);
        getRootPane().setDefaultButton(ok);
    }

    public void ok() {
        try {
            form.validateContents();
        } catch (ValidationException e) {
            Messages.showErrorMessage(e.getMessage());
            return;
        }
        if (performAction()) {
            close();
            form.clear();
        }
    }

    protected void frameWasShown() {
        form.getPane().requestFocusInWindow();
    }
}
