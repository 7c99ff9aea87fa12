/*
 * Describes the pool of designer accounts. Its presentation titles each account by its login and
 * gives first and last name as the hint. It also holds one list of all accounts, ordered by login,
 * which is built on first request and then reused.
 */
package solvitix.types.palio;

import javax.swing.Icon;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.Comparators;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.util.ResourceManager;

/**
 * The designers' accounts.
 */
public class DesignerUsers extends PalioType {
    /**
     * Null until the first getList call, then shared by every caller.
     */
    private SetBasedListModel<OmeaObjectId> list;

    public DesignerUsers(PalioEnvironment env) {
        super(env, "designer-users");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        return new AbstractPresentation<OmeaObjectId>(space()) {
            public String getTitle(OmeaObjectId object) throws ResultUnavailableException {
                // The login is cast to String, so a non-string value would throw
                // ClassCastException.
                return (String) attribute("login").getResult(object);
            }

            public String getHint(OmeaObjectId object) throws ResultUnavailableException {
                // A null first or last name prints as "null" through string concatenation. An
                // unreadable object makes getResult throw ResultUnavailableException.
                return attribute("firstName").getResult(object) + " " + attribute("lastName").getResult(object);
            }

            public Icon getIcon(OmeaObjectId object) {
                return ResourceManager.getIcon("cool/user-icon.png");
            }
        };
    }

    /** The users sorted by login. */
    public synchronized SetBasedListModel<OmeaObjectId> getList() {
        // The method is synchronized, so two threads cannot each build a model here.
        if (list == null)
            list = new SetBasedListModel<OmeaObjectId>(all(), attribute("login"), Comparators.default_ascending);
        return list;
    }
}
