/*
 * Offers global parameters for insertion as $palio.getParam("key"), where key is the id's own key.
 * No context lookup is needed, so no OmeaException can occur here.
 */
package solvitix.parts;

import java.awt.Window;

import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.framework.core.OmeaObjectId;
import torn.util.ResourceManager;

public class ParamParts extends PartInsertionModule {

	public ParamParts(Session session, TextInsertable targetEditor, boolean readOnly) {
		super("objects.insert-part.param-title", session, targetEditor, readOnly);
		putValue(SMALL_ICON, ResourceManager.getIcon("small/param.png"));
	}

	protected String toString(Object item) {
		// Example: a parameter keyed lang gives $palio.getParam("lang").
		return "$palio.getParam(\"" + ((OmeaObjectId) item).getKey() + "\")";
	}

	protected Window createWindow() {
		return new PartPicker(Language.getText("objects.insert-part.param-title"), context.palio().globals, this);
	}

	protected void prepareWindow(Window window) {
	}
}
