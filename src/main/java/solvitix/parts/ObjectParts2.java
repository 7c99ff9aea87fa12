/*
 * Menu action that opens the object selection pane over the session's objects. Acting as the
 * selection delegate, it turns the picked object into a "$*" reference that the base class inserts
 * into the editor.
 */
package solvitix.parts;

import java.awt.event.ActionEvent;

import solvitix.main.MainFrame;
import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

public class ObjectParts2 extends PartInsertionModule2 {

	public ObjectParts2(Session session, final TextInsertable targetEditor, final boolean readOnly) {
		super("objects.insert-part.object-title", session, targetEditor, readOnly);
		putValue(NAME, Language.getText("objects.insert-part.object-title"));
		putValue(SHORT_DESCRIPTION, Language.getText("objects.insert-part.object-description"));
		putValue(SMALL_ICON, ResourceManager.getIcon("small/objects.png"));
		putValue("MenuItemIcon", ResourceManager.getIcon("small/objects.png"));
	}

	protected String toString(Object item) {
		try {
			// Loads the full object by id to read its code attribute, so an object with code
			// "news" yields "$*news". A lookup failure returns null, which the base class treats
			// as nothing to insert.
			OmeaObject object = session.palio().context().get((OmeaObjectId)item);
			return "$*" + object.getAttribute("code");
		} catch (OmeaException e) {
			return null;
		}
	}

	public void actionPerformed(ActionEvent actionEvent) {
		// Passes this action as the delegate, so a pick comes back through the inherited
		// objectSelected.
		session.palio().objectsSelectionPane().configureAndShow(
				MainFrame.getFrame(session),
				Language.getText("objects.select"),
				this,
				null,
				session.palio().objects);
	}

}
