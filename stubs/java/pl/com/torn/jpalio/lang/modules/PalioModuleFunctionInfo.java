// Stand-in for the maker's jPalio PalioModuleFunctionInfo: one form of a module's function, its parameter and result
// classes; a last parameter type ending in "..." takes any number of arguments.
package pl.com.torn.jpalio.lang.modules;

import palio.DefaultClassMappingTable;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

public class PalioModuleFunctionInfo {
    private final String name;
    private final Class<?> resultType;
    private final Class<?>[] parameterTypes;
    private final boolean varArgs;

    /** The types are Palio or Java class names. */
    public PalioModuleFunctionInfo(String name, String resultType, String... parameterTypes) {
        this.name = name;
        this.resultType = type(resultType);
        this.parameterTypes = new Class<?>[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++)
            this.parameterTypes[i] = type(parameterTypes[i].replace("...", ""));
        varArgs = parameterTypes.length > 0 && parameterTypes[parameterTypes.length - 1].endsWith("...");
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
