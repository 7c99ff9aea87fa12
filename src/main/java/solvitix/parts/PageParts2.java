/*
 * Works like the object variant but lists the session's pages, and inserts a page URL call built
 * from the chosen page's code.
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

public class PageParts2 extends PartInsertionModule2 {

	public PageParts2(Session session, final TextInsertable targetEditor, final boolean readOnly) {
		super("objects.insert-part.page-title", session, targetEditor, readOnly);
		putValue(NAME, Language.getText("objects.insert-part.page-title"));
		putValue(SHORT_DESCRIPTION, Language.getText("objects.insert-part.page-description"));
		putValue(SMALL_ICON, ResourceManager.getIcon("small/document.png"));
		putValue("MenuItemIcon", ResourceManager.getIcon("small/document.png"));
	}

	protected String toString(Object item) {
		try {
			// A page with code "home" yields $page.url("home"). An OmeaException gives null
			// instead, so nothing is inserted.
			OmeaObject page = session.palio().context().get((OmeaObjectId)item);
			return "$page.url(\"" + page.getAttribute("code") + "\")";
		} catch (OmeaException e) {
			return null;
		}
	}

	public void actionPerformed(ActionEvent actionEvent) {
		// Opens the selection pane over the pages list with this action as delegate, parented to
		// the main frame.
		session.palio().objectsSelectionPane().configureAndShow(
				MainFrame.getFrame(session),
				Language.getText("pages.select"),
				this,
				null,
				session.palio().pages);
	}

}
