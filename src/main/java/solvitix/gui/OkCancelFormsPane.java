package solvitix.gui;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import palio.application.util.CommonsLanguage;

/**
 * A forms pane shown above an OK/Cancel bar: OK, enabled while the fields are valid, executes the action and closes the window.
 */
public abstract class OkCancelFormsPane extends FormsPane {
    private final JButton ok = new JButton(CommonsLanguage.getText("generics.ok"));
    private boolean result;

    public OkCancelFormsPane(String title) {
        super(title);
        addValidationListener((form, validated) -> ok.setEnabled(validated == null));
    }

    public void preparePane() {
        if (getComponentCount() == 0) {
            super.preparePane();
            ok.setEnabled(validateFields() == null);
            ok.addActionListener(e -> onOK());
            JButton cancel = new JButton(CommonsLanguage.getText("generics.cancel"));
            cancel.addActionListener(e -> cancelWindow());
            getRootPane().setDefaultButton(ok);
            JPanel bar = ButtonBarFactory.buildOKCancelBar(ok, cancel);
            bar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
            add(bar, BorderLayout.SOUTH);
        }
    }

    protected void onOK() {
        if (validateFields() == null && executeAction()) {
            result = true;
            disposeWindow();
        }
    }

    public boolean getResult() {
        return result;
    }
}
