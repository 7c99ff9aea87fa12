// Stand-in for the maker's palio.DefaultClassMappingTable: the Palio names of the Java classes of Palio values.
package palio;

import java.util.Map;

public class DefaultClassMappingTable {
    private static final Map<String, String> JAVA_CLASSES = Map.of("Object", "java.lang.Object", "String", "java.lang.String",
            "Long", "java.lang.Long", "BigDecimal", "java.math.BigDecimal", "Boolean", "java.lang.Boolean", "Date", "java.util.Date",
            "void", "java.lang.Void");

    /**
     * @return the Java class name of a Palio type name; any other name as it is
     */
    public static String palioToJavaClass(String name) {
        return JAVA_CLASSES.getOrDefault(name, name);
    }

    public static String javaClassToPalio(Class<?> type) {
        for (Map.Entry<String, String> entry : JAVA_CLASSES.entrySet())
            if (entry.getValue().equals(type.getName()))
                return entry.getKey();
        return type.getTypeName();
    }
}
