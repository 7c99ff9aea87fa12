/*
 * Opens the MVC controller wizard as an application-modal dialog for the folder set through
 * setParent. It first asks the environment for the folder's path and passes it to the wizard frame
 * as a prefix. If that lookup fails, the error is shown and no dialog opens.
 */
package solvitix.navigator.mvc;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.types.palio.PalioEnvironment;

import palio.application.util.Messages;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

/**
 * Opens the MVC controller wizard for a folder, the codes it offers starting with the folder's path.
 */
public class CreateControllerPageAction extends AbstractAction {
    private final PalioEnvironment environment;
    private final Component parent;
    private OmeaObjectId folder;

    public CreateControllerPageAction(final PalioEnvironment environment, final Component parent) {
        this.environment = environment;
        this.parent = parent;
    }

    /**
     * Sets the target folder, while the Swing parent stays the one given to the constructor; the
     * enabled state is not changed.
     */
    public void setParent(final OmeaObjectId folder) {
        this.folder = folder;
    }

    public void actionPerformed(final ActionEvent e) {
        final String prefix;
        try {
            prefix = environment.folderPath(folder);
        }
        catch(OmeaException ex) {
            Messages.showErrorMessage(ex);
            return;
        }
        new CreateControllerPageFrame(environment, folder, prefix).showAsDialog(parent, Dialog.ModalityType.APPLICATION_MODAL, null);
    }
}
