package solvitix.modules.functions;

import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;

/**
 * A form of a module's function as the designer sees it.
 */
public class FunctionInfo {
    final PalioModuleFunctionInfo function;

    FunctionInfo(PalioModuleFunctionInfo function) {
        this.function = function;
    }

    /** Its module, name, parameters, result and description, in HTML. */
    public String toolTipText() {
        return "<html><b>" + function.getModuleName() + "." + ModuleFunctionPresentation.toString(function).replaceFirst("\\(", "</b>(")
                + "<br>" + function.getDescription() + "</html>";
    }

    public String toString() {
        return ModuleFunctionPresentation.toString(function);
    }
}
