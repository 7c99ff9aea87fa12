package solvitix.modules.functions;

import solvitix.project.Session;

import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;

public class FunctionManager {
    public static FunctionManager getFunctionManager(Session session) {
        return new FunctionManager();
    }

    public FunctionInfo getFunctionInfo(PalioModuleFunctionInfo function) {
        return null;
    }
}
