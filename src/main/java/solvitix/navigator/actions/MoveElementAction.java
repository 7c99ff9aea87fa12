/*
 * Moves an element to another folder, chosen in a popup selection window over the types pool. The
 * element is captured when the action fires. The chosen folder is written into it when the
 * delegate is called back: a folder gets a new parent, anything else a new type. The change is
 * committed in the shared local context, or cancelled and shown as an error.
 */
package solvitix.navigator.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Shared;

import palio.application.util.BOLikeContext;
import palio.application.util.Messages;

import torn.delegate.SelectionDelegate;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

/**
 * Moves an element into a folder the user chooses (a folder becomes a sub-folder of it).
 */
public class MoveElementAction extends AbstractAction {
    private final PalioEnvironment environment;
    private final Component parent;
    private OmeaObjectId item;

    public MoveElementAction(PalioEnvironment environment, Component parent) {
        this.environment = environment;
        this.parent = parent;
    }

    public void setItem(OmeaObjectId item) {
        this.item = item;
        setEnabled(item != null);
    }

    public void actionPerformed(ActionEvent e) {
        // Copied to a final local so the callback moves the element that was selected at click
        // time, even if setItem changes the field while the popup is open.
        final OmeaObjectId moved = item;
        Shared.getSelectionFramePopupProxy(environment, "types", parent, new SelectionDelegate() {
            public void objectSelected(Object folder) {
                BOLikeContext context = environment.sharedLocalContext();
                try {
                    // Example: moving a folder sets its parent reference, while moving a page or
                    // object sets its type reference.
                    context.getEditable(moved).setReference(moved.getPool().getId().equals("types") ? "parent" : "type", (OmeaObjectId) folder);
                    context.commitChanges();
                } catch (OmeaException ex) {
                    context.cancelChanges();
                    Messages.showErrorMessage(ex);
                }
            }
        }).popupWindow();
    }
}
