package solvitix.gui;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.awt.BorderLayout;

/**
 * An action pane whose content is a JGoodies form, laid out the first time the pane is shown.
 */
public abstract class FormsPane extends ActionPane {
    public FormsPane(String title) {
        super(title);
    }

    protected abstract DefaultFormBuilder defineLayout();

    public void preparePane() {
        if (getComponentCount() == 0) {
            setLayout(new BorderLayout());
            add(defineLayout().getPanel(), BorderLayout.CENTER);
        }
    }
}
