/*
 * Stores a new revision of the selected object through the session, then reports how many
 * revisions the object has. The action is enabled only for ids from the objects pool. Failures are
 * shown as error messages.
 */
package solvitix.navigator.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.project.Session;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

/**
 * Creates a revision of an object's stored content.
 */
public class SaveObjectIntoDatabase extends AbstractAction {
    private final PalioEnvironment environment;
    private final Component parent;
    private OmeaObjectId item;

    public SaveObjectIntoDatabase(PalioEnvironment environment, Component parent) {
        this.environment = environment;
        this.parent = parent;
    }

    public void setItem(OmeaObjectId item) {
        this.item = item;
        setEnabled(item != null && item.getPool().getId().equals("objects"));
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Session session = (Session) environment.getSession();
            // The key is cast to Long; setItem enables the action only for ids from the objects
            // pool.
            session.createRevision((Long) item.getKey());
            // The count is read after the revision is created, so it includes the new one: an
            // object that had two revisions reports 3.
            Messages.showInfoMessage(parent, Language.getText("versioning.revision-created",
                    Integer.toString(session.getRevisions((Long) item.getKey()).size())));
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }
}
