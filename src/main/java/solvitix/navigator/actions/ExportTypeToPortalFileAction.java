package solvitix.navigator.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.types.palio.PalioEnvironment;

import torn.omea.framework.core.OmeaObjectId;

public class ExportTypeToPortalFileAction extends AbstractAction {
    public ExportTypeToPortalFileAction(PalioEnvironment environment, Component parent) {
        setEnabled(false);
    }

    public void setRoot(OmeaObjectId item) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
