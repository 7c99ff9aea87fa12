/*
 * Reads a portal file chosen by the user, decodes it as UTF-8 text and sends it to the server for
 * execution. The number of elements the server reports is then shown in an info message. Server
 * errors are shown as error messages.
 */
package solvitix.gui.actions.upload;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;

import solvitix.project.Session;
import solvitix.util.FileOperation;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

/**
 * Sends a portal file the user chooses to the server, which creates or updates its elements.
 */
public class UploadAndExecutePortalFileAction extends AbstractAction {
    private final Session session;
    private final Frame parent;

    public UploadAndExecutePortalFileAction(Session session, Frame parent) {
        super(null, ResourceManager.getIcon("small/upload.png"));
        putValue(SHORT_DESCRIPTION, Language.getText("portal-file.upload"));
        this.session = session;
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // The whole stream is read into memory before anything is sent. The lambda itself never
        // returns null.
        String file = (String) FileOperation.performFileOperation(parent, (FileOperation.FileLoadOperation) (stream, name) ->
                new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        // A null result from the file operation ends the action before the server is contacted.
        if (file == null)
            return;
        try {
            // The count the server returns is turned into text and filled into the
            // "portal-file.executed" message.
            int elements = session.executePortalFile(file);
            Messages.showInfoMessage(parent, Language.getText("portal-file.executed", Integer.toString(elements)));
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }
}
