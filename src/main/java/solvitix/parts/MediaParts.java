/*
 * Offers media for insertion as $media.url("code"), taking the code attribute of the chosen media
 * id from the Palio context. The picker lists context.palio().media, and browseMedia opens it with
 * one media preselected.
 */
package solvitix.parts;

import java.awt.Window;

import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

public class MediaParts extends PartInsertionModule {

	public MediaParts(Session session, TextInsertable targetEditor, boolean readOnly) {
		super("objects.insert-part.media-title", session, targetEditor, readOnly);
		putValue(SMALL_ICON, ResourceManager.getIcon("cool/picture.gif"));
	}

	protected String toString(Object item) {
		try {
			return "$media.url(\"" + context.palio().context().get((OmeaObjectId) item).getAttribute("code") + "\")";
		} catch (OmeaException e) {
			// When the code attribute cannot be read, null is returned instead of partial text.
			return null;
		}
	}

	protected Window createWindow() {
		return new PartPicker(Language.getText("objects.insert-part.media-title"), context.palio().media, this);
	}

	protected void prepareWindow(Window window) {
	}

	protected void handleDefaultSelection(Window window, OmeaObjectId media) {
		((PartPicker) window).selector.setSelectedItem(media);
	}

	/** Shows the media window with the media selected. */
	public void browseMedia(OmeaObjectId media) {
		// The window is shown first so that the window field refers to the picker before the media
		// is selected in it.
		showWindow();
		handleDefaultSelection(window, media);
	}
}
