package solvitix.navigator.mvc;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.types.palio.PalioEnvironment;

import torn.omea.framework.core.OmeaObjectId;

public class CreateControllerPageAction extends AbstractAction {
    public CreateControllerPageAction(PalioEnvironment environment, Component parent) {
        setEnabled(false);
    }

    public void setParent(OmeaObjectId folder) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
