package solvitix.gui.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.types.palio.PalioEnvironment;

public class CreateBackupPortalFileAction extends AbstractAction {
    public CreateBackupPortalFileAction(PalioEnvironment environment, Frame parent) {
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
