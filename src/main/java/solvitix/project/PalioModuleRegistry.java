package solvitix.project;

import java.io.IOException;
import java.util.Map;

import palio.server.PalioServer;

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
        if (modules == null) {
            try {
                modules = connection.getModules();
            } catch (IOException e) {
                throw new OmeaException(e.getMessage());
            }
        }
        return modules.get(name);
    }
}
