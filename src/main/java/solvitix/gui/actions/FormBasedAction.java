/*
 * Each run of the action builds a new StandardFormFrame. Its form comes from createForm, and its
 * action calls performAction. setupFrame fills the new form in and can stop the frame from being
 * shown. An OmeaException from setupFrame or performAction is shown as an error message; from
 * performAction it is also reported to the frame as false rather than true.
 */
package solvitix.gui.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import palio.application.gui.StandardFormFrame;
import palio.application.util.Messages;

import torn.gui.ExtendedAction;
import torn.gui.form.FlowFormLayout;
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.omea.framework.errors.OmeaException;
import torn.util.Property;

/**
 * An action which asks for data in a modal form frame and then performs itself with the form.
 */
public abstract class FormBasedAction extends ExtendedAction {
    private final String title;
    private final Component parent;
    private final boolean flowLayout;

    /**
     * @param flowLayout whether the form's fields flow along a line until nextLine()
     */
    public FormBasedAction(String name, String title, Component parent, boolean flowLayout, Property... properties) {
        super(name, properties);
        this.title = title;
        this.parent = parent;
        this.flowLayout = flowLayout;
    }

    public void actionPerformed(ActionEvent e) {
        // A fresh frame and form on every run, so nothing entered earlier is carried over.
        StandardFormFrame frame = new StandardFormFrame(title, 75) {
            protected Form createForm() {
                StandardForm form = flowLayout ? new StandardForm(new FlowFormLayout()) : new StandardForm();
                FormBasedAction.this.createForm(form);
                return form;
            }

            protected boolean performAction() {
                try {
                    FormBasedAction.this.performAction((StandardForm) getForm());
                    return true;
                } catch (OmeaException ex) {
                    Messages.showErrorMessage(ex);
                    // Only OmeaException is caught here; any other exception from performAction
                    // passes on to the frame.
                    return false;
                }
            }
        };
        // The frame is set up first because setupFrame below reads the frame's form.
        frame.setupFrame();
        try {
            if (!setupFrame((StandardForm) frame.getForm()))
                return;
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
            return;
        }
        // Made modal and centred on the parent component before it is shown.
        frame.setModal(true);
        frame.setParentFrameFromComponent(parent);
        frame.pack();
        frame.setLocationRelativeTo(parent);
        frame.setVisible(true);
    }

    /** Fills the new form in; false keeps the frame from showing. */
    protected boolean setupFrame(StandardForm form) throws OmeaException {
        // By default the form is shown as createForm built it.
        return true;
    }

    protected abstract void createForm(StandardForm form);

    protected abstract void performAction(StandardForm form) throws OmeaException;
}
