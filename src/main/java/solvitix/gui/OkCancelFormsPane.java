/*
 * Adds an OK/Cancel bar under the form that FormsPane lays out. OK follows the validation listener
 * and an initial validateFields check. onOK validates again and runs executeAction, and only when
 * that succeeds does it set the result to true and dispose the window. getResult therefore stays
 * false after Cancel or a failed action.
 */
package solvitix.gui;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import palio.application.util.CommonsLanguage;

/**
 * A forms pane shown above an OK/Cancel bar: OK, enabled while the fields are valid, executes the action and closes
 * the window.
 */
public abstract class OkCancelFormsPane extends FormsPane {
    private final JButton okButton = new JButton(CommonsLanguage.getText("generics.ok"));
    private boolean result;

    public OkCancelFormsPane(String title) {
        super(title);
        okButton.addActionListener(e -> onOK());
        addValidationListener((form, validated) -> okButton.setEnabled(validated == null));
    }

    public void preparePane() {
        // The bar is added only on the first call, after super.preparePane has put the form in the
        // center.
        if (getComponentCount() == 0) {
            super.preparePane();
            add(createButtonPane(), BorderLayout.SOUTH);
        }
    }

    protected JComponent createButtonPane() {
        JButton cancel = new JButton(CommonsLanguage.getText("generics.cancel"));
        cancel.addActionListener(e -> cancelWindow());
        // Set from the fields as they are now, so the button matches them before any validation
        // event arrives.
        okButton.setEnabled(validateFields() == null);
        // Enter in the pane presses OK.
        getRootPane().setDefaultButton(okButton);
        JPanel bar = ButtonBarFactory.buildOKCancelBar(okButton, cancel);
        bar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        return bar;
    }

    public boolean getResult() {
        return result;
    }

    protected void onOK() {
        // A false executeAction keeps the window open and the result false.
        if (validateFields() == null && executeAction()) {
            result = true;
            disposeWindow();
        }
    }
}
