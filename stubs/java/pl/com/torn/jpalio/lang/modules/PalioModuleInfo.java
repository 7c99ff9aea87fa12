// Stand-in for the maker's jPalio PalioModuleInfo: a module of the Palio instance and the forms of its functions.
package pl.com.torn.jpalio.lang.modules;

import java.util.ArrayList;
import java.util.List;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

public class PalioModuleInfo {
    private final List<PalioModuleFunctionInfo> functions = new ArrayList<PalioModuleFunctionInfo>();

    public void addFunction(PalioModuleFunctionInfo function) {
        functions.add(function);
    }

    public List<PalioModuleFunctionInfo> getAllFunctions() {
        return functions;
    }

    public List<PalioModuleFunctionInfo> getFunctions(String name) {
        List<PalioModuleFunctionInfo> named = new ArrayList<PalioModuleFunctionInfo>();
        for (PalioModuleFunctionInfo function : functions)
            if (function.getName().equals(name))
                named.add(function);
        return named;
    }

    /**
     * @return the first form of the function that takes arguments of these classes, or null
     */
    public PalioModuleFunctionInfo getMatch(String name, PalioClassInfo[] arguments) {
        for (PalioModuleFunctionInfo function : getFunctions(name))
            if (function.takes(arguments))
                return function;
        return null;
    }
}
