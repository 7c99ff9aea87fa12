package solvitix.parts;

import solvitix.project.Session;

import torn.omea.framework.core.OmeaObjectId;

public class MediaParts extends PartInsertionModule2 {

	public MediaParts(Session session, TextInsertable targetEditor, boolean readOnly) {
		super("objects.insert-part.media-title", session, targetEditor, readOnly);
		setEnabled(false);
	}

	protected String toString(Object item) {
		return null;
	}

	public void browseMedia(OmeaObjectId media) {
	}
}
