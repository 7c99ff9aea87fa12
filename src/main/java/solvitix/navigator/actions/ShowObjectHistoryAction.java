package solvitix.navigator.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.modules.ObjectManager;
import solvitix.types.palio.PalioEnvironment;

import torn.omea.framework.core.OmeaObjectId;

public class ShowObjectHistoryAction extends AbstractAction {
    public enum ActionVariant {
        COMPARE_LAST_ARCHIVED, COMPARE_LAST_REVISION, SHOW_HISTORY
    }

    public ShowObjectHistoryAction(ActionVariant variant, ObjectManager objectManager, PalioEnvironment environment, Component parent) {
        setEnabled(false);
    }

    public void setItem(OmeaObjectId item) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
