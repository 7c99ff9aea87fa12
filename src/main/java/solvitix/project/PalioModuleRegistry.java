package solvitix.project;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import solvitix.model.palio.PalioModelExpression;

import palio.server.PalioServer;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.PalioClassRegistryException;
import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.torn.jpalio.lang.modules.PalioModuleInfo;

import torn.omea.framework.errors.OmeaException;

/**
 * The Palio modules of a session's server and their functions, fetched from the server once, when first asked for.
 */
public class PalioModuleRegistry {
    /** The modules whose functions are called without a module's name, in the order they are searched. */
    public static final String[] DEFAULT_MODULES = {"palio", "lang"};

    private final PalioServer.Connection connection;
    private Map<String, PalioModuleInfo> modules;

    PalioModuleRegistry(PalioServer.Connection connection) {
        this.connection = connection;
    }

    /**
     * @param name a module's name in lower case
     * @return the module, or null when the server has none of this name
     */
    public PalioModuleInfo getModule(String name) throws OmeaException {
        return getModuleMap().get(name);
    }

    /** The modules' names, in order. */
    public Iterable<String> getModules() throws OmeaException {
        return getModuleMap().keySet();
    }

    private Map<String, PalioModuleInfo> getModuleMap() throws OmeaException {
        if (modules == null) {
            try {
                modules = connection.getModules();
            } catch (IOException e) {
                throw new OmeaException(e.getMessage());
            }
        }
        return modules;
    }

    /**
     * The form of a function ("module.function", or a function of the default modules) that takes the given arguments
     * (null: the first form); null when there is none.
     */
    public PalioModuleFunctionInfo getFunctionInfo(String name, List<PalioModelExpression> parameters) throws OmeaException, PalioClassRegistryException {
        int dot = name.indexOf('.');
        PalioClassInfo[] arguments = new PalioClassInfo[parameters == null ? 0 : parameters.size()];
        for (int i = 0; i < arguments.length; i++)
            arguments[i] = parameters.get(i) == null ? null : parameters.get(i).getResultClass();
        for (String module : dot < 0 ? DEFAULT_MODULES : new String[] {name.substring(0, dot).toLowerCase()}) {
            PalioModuleInfo info = getModule(module);
            String function = name.substring(dot + 1);
            if (info != null && !info.getFunctions(function).isEmpty())
                return parameters == null ? info.getFunctions(function).get(0) : info.getMatch(function, arguments);
        }
        return null;
    }
}
