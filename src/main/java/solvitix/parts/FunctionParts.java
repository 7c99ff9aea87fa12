package solvitix.parts;

import java.util.List;

import solvitix.model.palio.PalioModelExpression;
import solvitix.modules.functions.FunctionManager;
import solvitix.project.Session;

public class FunctionParts extends PartInsertionModule2 {

	public FunctionParts(Session session, TextInsertable targetEditor, boolean readOnly) {
		super("objects.insert-part.function-title", session, targetEditor, readOnly);
		setEnabled(false);
	}

	protected String toString(Object item) {
		return null;
	}

	public void browseFunction(String name, List<PalioModelExpression> parameters) {
		FunctionManager.getFunctionManager(session).browse(name, parameters);
	}
}
