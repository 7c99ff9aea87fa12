/*
 * Offers privileges for insertion as a $user.hasPriv("code") check. The code attribute is read
 * from the Palio context, and the list comes from context.palio().privs.
 */
package solvitix.parts;

import java.awt.Window;

import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

public class PrivParts extends PartInsertionModule {

	public PrivParts(Session session, TextInsertable targetEditor, boolean readOnly) {
		super("objects.insert-part.priv-title", session, targetEditor, readOnly);
		putValue(SMALL_ICON, ResourceManager.getIcon("cool/key.png"));
	}

	protected String toString(Object item) {
		try {
			return "$user.hasPriv(\"" + context.palio().context().get((OmeaObjectId) item).getAttribute("code") + "\")";
		} catch (OmeaException e) {
			// A failed lookup yields null instead of a check with no code.
			return null;
		}
	}

	protected Window createWindow() {
		return new PartPicker(Language.getText("objects.insert-part.priv-title"), context.palio().privs, this);
	}

	protected void prepareWindow(Window window) {
	}
}
