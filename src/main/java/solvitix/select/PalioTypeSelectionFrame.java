package solvitix.select;

import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Language;

import palio.application.gui.SelectionFrame;

/**
 * A frame to choose a folder from the tree of folders.
 */
public class PalioTypeSelectionFrame extends SelectionFrame {
    public PalioTypeSelectionFrame(PalioEnvironment environment) {
        super(Language.getText("types.select"));
        setSelector(environment.types.createSelector());
    }
}
