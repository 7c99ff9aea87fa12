/*
 * Lets the user change one existing element of a Palio type through a form. setItem records the
 * target and enables the action only for an element of this type's pool. setupFrame loads the
 * element's current values into the form. performAction writes the form back into an editable copy
 * in the shared local context and commits, or cancels and rethrows on failure.
 */
package solvitix.navigator.actions;

import java.awt.Component;

import solvitix.gui.actions.FormBasedAction;
import solvitix.types.palio.PalioType;
import solvitix.util.DefaultActionLocale;

import palio.application.util.BOLikeContext;
import palio.application.util.DataTransfer;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

/**
 * Edits the properties of one element of a Palio type in a form.
 */
public abstract class EditOmeaByFormAction extends FormBasedAction {
    private final PalioType type;
    private OmeaObjectId item;

    public EditOmeaByFormAction(PalioType type, Component parent, boolean flowLayout) {
        super(new DefaultActionLocale(type.type()).edition(), new DefaultActionLocale(type.type()).edition(), parent, flowLayout);
        this.type = type;
        // The action stays disabled until setItem supplies an element of the matching pool.
        setEnabled(false);
    }

    public void setItem(OmeaObjectId item) {
        this.item = item;
        // The pool identity check keeps an element of another type from being edited with this
        // type's form.
        setEnabled(item != null && item.getPool() == type.pool());
    }

    protected boolean setupFrame(StandardForm form) throws OmeaException {
        DataTransfer.importDataFromObject(type.context().get(item), form);
        return true;
    }

    protected void performAction(StandardForm form) throws OmeaException {
        BOLikeContext context = type.environment().sharedLocalContext();
        try {
            // Edits go to an editable copy from the shared context, and only commitChanges makes
            // them take effect.
            DataTransfer.exportDataToObject(context.getEditable(item), form);
            context.commitChanges();
        } catch (OmeaException e) {
            context.cancelChanges();
            throw e;
        }
    }
}
