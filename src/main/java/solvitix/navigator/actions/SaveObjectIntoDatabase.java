package solvitix.navigator.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.types.palio.PalioEnvironment;

import torn.omea.framework.core.OmeaObjectId;

public class SaveObjectIntoDatabase extends AbstractAction {
    public SaveObjectIntoDatabase(PalioEnvironment environment, Component parent) {
        setEnabled(false);
    }

    public void setItem(OmeaObjectId item) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
