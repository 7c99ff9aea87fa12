/*
 * Offers the functions of the server's modules for insertion as "$module.function()" text.
 * createWindow rebuilds the list on each call from the context's module registry, keeping each
 * name once in registry order, and hands it to a PartPicker. A registry failure is shown as an
 * error, and the picker opens with whatever names were gathered before it. browseFunction passes a
 * name and its parameters to the function manager.
 */
package solvitix.parts;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import solvitix.model.palio.PalioModelExpression;
import solvitix.modules.functions.FunctionManager;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.Messages;

import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;

import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.WrappedListModel;
import torn.util.ResourceManager;

public class FunctionParts extends PartInsertionModule {

	public FunctionParts(Session session, TextInsertable targetEditor, boolean readOnly) {
		super("objects.insert-part.function-title", session, targetEditor, readOnly);
		putValue(SMALL_ICON, ResourceManager.getIcon("small/function.png"));
	}

	protected String toString(Object item) {
		// Example: the item "text.upper" is inserted as "$text.upper()".
		return "$" + item + "()";
	}

	/** A window listing the functions of the server's modules, as "module.function". */
	protected Window createWindow() {
		List<String> functions = new ArrayList<String>();
		try {
			for (String module : context.getModuleRegistry().getModules())
				for (PalioModuleFunctionInfo function : context.getModuleRegistry().getModule(module).getAllFunctions())
					if (!functions.contains(module + "." + function.getPublicName()))
						functions.add(module + "." + function.getPublicName());
		} catch (OmeaException e) {
			Messages.showErrorMessage(e);
		}
		return new PartPicker(Language.getText("objects.insert-part.function-title"), new WrappedListModel<String>(Spaces.string(), functions), null, this);
	}

	protected void prepareWindow(Window window) {
	}

	public void browseFunction(String name, List<PalioModelExpression> parameters) {
		FunctionManager.getFunctionManager(context).browse(name, parameters);
	}
}
