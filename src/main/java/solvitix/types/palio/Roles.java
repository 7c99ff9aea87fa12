/*
 * Describes the pool of user roles, titling each by its name and giving every role the same roles
 * icon.
 */
package solvitix.types.palio;

import javax.swing.Icon;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.util.ResourceManager;

/**
 * The roles of the portal's users, each holding privileges.
 */
public class Roles extends PalioType {
    public Roles(PalioEnvironment env) {
        super(env, "roles");
    }

    public Icon getIcon() {
        return ResourceManager.getIcon("cool/roles.png");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        return new AbstractPresentation<OmeaObjectId>(space()) {
            public String getTitle(OmeaObjectId object) throws ResultUnavailableException {
                // The name is cast to String; a non-string value would throw ClassCastException.
                return (String) attribute("name").getResult(object);
            }

            public Icon getIcon(OmeaObjectId object) {
                // Uses the type-level icon, so the type and each of its rows show the same
                // picture.
                return Roles.this.getIcon();
            }
        };
    }
}
