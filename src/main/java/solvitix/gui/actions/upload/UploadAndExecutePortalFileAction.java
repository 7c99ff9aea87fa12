package solvitix.gui.actions.upload;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.project.Session;

public class UploadAndExecutePortalFileAction extends AbstractAction {
    public UploadAndExecutePortalFileAction(Session session, Frame parent) {
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
