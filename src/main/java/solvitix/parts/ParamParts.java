package solvitix.parts;

import solvitix.project.Session;

public class ParamParts extends PartInsertionModule2 {

	public ParamParts(Session session, TextInsertable targetEditor, boolean readOnly) {
		super("objects.insert-part.param-title", session, targetEditor, readOnly);
		setEnabled(false);
	}

	protected String toString(Object item) {
		return null;
	}
}
