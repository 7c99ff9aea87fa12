package solvitix.editor.features.semantic;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import solvitix.model.engine.PalioModelGenerationEngine;

import torn.omea.framework.core.OmeaObjectId;

public class ShowModelTreeAction extends AbstractAction {
    public ShowModelTreeAction(Component parent) {
        setEnabled(false);
    }

    public void setActualItem(OmeaObjectId item, PalioModelGenerationEngine engine) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
