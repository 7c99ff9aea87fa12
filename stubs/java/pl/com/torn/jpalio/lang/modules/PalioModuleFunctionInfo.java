// Stand-in for the maker's jPalio PalioModuleFunctionInfo: one form of a module's function, its parameters ("Type name";
// a last type ending in "..." takes any number of arguments), result class and description.
package pl.com.torn.jpalio.lang.modules;

import palio.DefaultClassMappingTable;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

public class PalioModuleFunctionInfo {
    private final String module;
    private final String name;
    private final Class<?> resultType;
    private final String description;
    private final String[] parameters;
    private final Class<?>[] parameterTypes;
    private final boolean varArgs;

    /** The types are Palio or Java class names. */
    public PalioModuleFunctionInfo(String module, String name, String resultType, String description, String... parameters) {
        this.module = module;
        this.name = name;
        this.resultType = type(resultType);
        this.description = description;
        this.parameters = parameters;
        this.parameterTypes = new Class<?>[parameters.length];
        for (int i = 0; i < parameters.length; i++)
            this.parameterTypes[i] = type(parameters[i].split(" ")[0].replace("...", ""));
        varArgs = parameters.length > 0 && parameters[parameters.length - 1].split(" ")[0].endsWith("...");
    }

    private static Class<?> type(String name) {
        try {
            return Class.forName(DefaultClassMappingTable.palioToJavaClass(name));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown class " + name, e);
        }
    }

    String getName() {
        return name;
    }

    public String getPublicName() {
        return name;
    }

    public String getModuleName() {
        return module;
    }

    public String getDescription() {
        return description;
    }

    /** The parameters as "Type name". */
    public String[] getParameters() {
        return parameters;
    }

    public Class<?> getResultType() {
        return resultType;
    }

    /**
     * @param arguments the classes of the arguments, null for an argument of unknown class
     */
    boolean takes(PalioClassInfo[] arguments) {
        int fixed = varArgs ? parameterTypes.length - 1 : parameterTypes.length;
        if (arguments.length < fixed || !varArgs && arguments.length > fixed)
            return false;
        for (int i = 0; i < arguments.length; i++) {
            Class<?> parameter = parameterTypes[Math.min(i, parameterTypes.length - 1)];
            if (arguments[i] != null && !parameter.isAssignableFrom(arguments[i].getInternalData().getWrappedClass()))
                return false;
        }
        return true;
    }
}
