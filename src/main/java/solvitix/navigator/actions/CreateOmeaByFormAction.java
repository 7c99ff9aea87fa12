/*
 * Turns a submitted form into a new stored element of one Palio type, inside the environment's
 * shared local context. performAction creates a transitory object over the type's pool and makes
 * it permanent. It then copies the form fields into the object, lets a subclass finish it in
 * performExtraAction, and commits. If any OmeaException occurs, every pending change in that
 * context is cancelled and the exception is rethrown to the caller.
 */
package solvitix.navigator.actions;

import java.awt.Component;

import solvitix.gui.actions.FormBasedAction;
import solvitix.types.palio.PalioType;
import solvitix.util.DefaultActionLocale;

import palio.application.util.BOLikeContext;
import palio.application.util.DataTransfer;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.util.Property;

/**
 * Creates an element of a Palio type from the data of a form, in the session's shared context.
 */
public abstract class CreateOmeaByFormAction extends FormBasedAction {
    private final PalioType type;

    public CreateOmeaByFormAction(PalioType type, Component parent, boolean flowLayout, Property... properties) {
        super(new DefaultActionLocale(type.type()).creation(), new DefaultActionLocale(type.type()).creation(), parent, flowLayout, properties);
        this.type = type;
    }

    protected void performAction(StandardForm form) throws OmeaException {
        BOLikeContext context = type.environment().sharedLocalContext();
        try {
            OmeaObject object = context.newTransitoryObject(Queries.all(type.pool()));
            // The object is made permanent before its fields are filled, so the commit below
            // stores it together with its data.
            object.makePermanent();
            DataTransfer.exportDataToObject(object, form);
            // Subclasses work on the same context and object before the commit, so their changes
            // are committed or cancelled together with the new element.
            performExtraAction(context, object, form);
            context.commitChanges();
        } catch (OmeaException e) {
            // Cancelling discards the new object and whatever performExtraAction changed, since
            // all of it lives in the one shared context.
            context.cancelChanges();
            throw e;
        }
    }

    /** Completes the new object before it is committed. */
    protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) throws OmeaException {
    }
}
