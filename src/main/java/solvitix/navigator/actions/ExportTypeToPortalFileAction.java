/*
 * Saves a portal file covering the folder set through setRoot. It calls
 * CreateBackupPortalFileAction.savePortalFile with the frame that owns the parent component and
 * the environment's session. The root's key is passed as a Long, or as null when no root is set.
 */
package solvitix.navigator.actions;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import solvitix.gui.actions.CreateBackupPortalFileAction;
import solvitix.project.Session;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Language;

import torn.omea.framework.core.OmeaObjectId;

/**
 * Writes a portal file of a folder's subtree (of every folder, for none).
 */
public class ExportTypeToPortalFileAction extends AbstractAction {
    private final PalioEnvironment environment;
    private final Component parent;
    /**
     * May stay null; setRoot does not change the enabled state, and null is forwarded as it is.
     */
    private OmeaObjectId root;

    public ExportTypeToPortalFileAction(PalioEnvironment environment, Component parent) {
        super(Language.getText("portal-file.export-folder"));
        this.environment = environment;
        this.parent = parent;
    }

    public void setRoot(OmeaObjectId item) {
        root = item;
    }

    public void actionPerformed(ActionEvent e) {
        // The key is cast to Long, so a root id must come from a pool keyed by Long.
        CreateBackupPortalFileAction.savePortalFile(JOptionPane.getFrameForComponent(parent), (Session) environment.getSession(),
                root == null ? null : (Long) root.getKey());
    }
}
