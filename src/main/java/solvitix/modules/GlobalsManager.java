/*
 * Module that shows the selection pane for the session's global parameters. The pane is created
 * once, in the constructor. The same pane is returned as the content, and its control takes the
 * focus.
 */
package solvitix.modules;

import java.awt.Container;

import solvitix.main.Module;
import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.gui.selectors.Selector;

/**
 * The global parameters module.
 */
public class GlobalsManager extends Module {

    private final Selector globalsSelector;

    public GlobalsManager(Session context) {
        super(context, "GLOBALS_MANAGER", Language.getText("globals.title"));
        // The flag passed to the pane is the negation of hasRoles(false, "designer").
        globalsSelector = session.palio().globals.createSelectionPane(!session.hasRoles(false, "designer"));
    }

    @Override
    public Container createContentPane() {
        return globalsSelector.getPane();
    }

    @Override
    public void requestFocus() {
        globalsSelector.getControl().requestFocus();
    }
}
