package solvitix.parts;

import solvitix.project.Session;

public class PrivParts extends PartInsertionModule2 {

	public PrivParts(Session session, TextInsertable targetEditor, boolean readOnly) {
		super("objects.insert-part.priv-title", session, targetEditor, readOnly);
		setEnabled(false);
	}

	protected String toString(Object item) {
		return null;
	}
}
