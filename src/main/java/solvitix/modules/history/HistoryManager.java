/*
 * Designer history module: it wraps a DesignerHistory built on the session's Palio data and that
 * history's selector. The selector supplies the module's content pane and takes the focus.
 * showElementHistory hands an element id on to the same history.
 */
package solvitix.modules.history;

import java.awt.Container;

import solvitix.main.Module;
import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.selectors.Selector;

/**
 * The designer history module: the operations designers made on the portal, filtered by date, user, patch or element.
 */
public class HistoryManager extends Module {
    private final DesignerHistory history;
    private final Selector selector;

    public HistoryManager(Session session) {
        super(session, "HISTORY_MANAGER", Language.getText("designer-history.title"));
        history = new DesignerHistory(session.palio());
        // The selector comes from this module's own history object, so both views share one
        // history.
        selector = history.createSelector();
    }

    public Container createContentPane() {
        return selector.getPane();
    }

    public void requestFocus() {
        selector.getControl().requestFocus();
    }

    /**
     * Delegates the given element id to the history this module wraps.
     */
    public void showElementHistory(OmeaObjectId id) {
        history.showObjectHistory(id);
    }
}
