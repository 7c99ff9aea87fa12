/*
 * Saves a portal file of the whole portal, or of one folder, as a backup. Both the toolbar action
 * and the static helper take the same path. The server builds the portal file's text. The text is
 * encoded to bytes, and those bytes are then written into the file that FileOperation supplies.
 */
package solvitix.gui.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;

import solvitix.project.Session;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.FileOperation;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

/**
 * Writes a portal file of the whole portal, as a backup.
 */
public class CreateBackupPortalFileAction extends AbstractAction {
    private final PalioEnvironment environment;
    private final Frame parent;

    public CreateBackupPortalFileAction(PalioEnvironment environment, Frame parent) {
        super(null, ResourceManager.getIcon("small/backup.png"));
        putValue(SHORT_DESCRIPTION, Language.getText("portal-file.backup"));
        this.environment = environment;
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // The null folder selects the whole portal. The environment's session is cast to Session,
        // so it must be one.
        savePortalFile(parent, (Session) environment.getSession(), null);
    }

    /** Asks for a file and writes the portal file of the folder (null: the whole portal) into it. */
    public static void savePortalFile(Frame parent, Session session, Long folder) {
        try {
            // The text is built and encoded before any file is chosen, so a server error stops the
            // action with nothing written. The UTF-8 encoding matches the decoding in
            // UploadAndExecutePortalFileAction.
            final byte[] file = session.createPortalFile(folder).getBytes(StandardCharsets.UTF_8);
            // The result of the save operation is ignored. Only OmeaException thrown by
            // createPortalFile is caught and reported here.
            FileOperation.performFileOperation(parent, (FileOperation.SaveFileOperation) (stream, name) -> {
                stream.write(file);
                return name;
            });
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }
}
