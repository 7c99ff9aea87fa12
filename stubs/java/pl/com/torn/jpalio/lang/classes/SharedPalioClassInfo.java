// Stand-in for the maker's jPalio SharedPalioClassInfo: the classes of Palio values, from the shared class registry.
package pl.com.torn.jpalio.lang.classes;

import java.math.BigDecimal;

public class SharedPalioClassInfo {
    private static PalioClassRegistry sharedRegistry = new PalioClassRegistry();

    public static void setSharedRegistry(PalioClassRegistry registry) {
        sharedRegistry = registry;
    }

    public static PalioClassInfo getClassInfo(Class<?> type) {
        return sharedRegistry.getClass(type);
    }

    public static PalioClassInfo getClassBoolean() {
        return getClassInfo(Boolean.class);
    }

    public static PalioClassInfo getClassLong() {
        return getClassInfo(Long.class);
    }

    public static PalioClassInfo getClassBigDecimal() {
        return getClassInfo(BigDecimal.class);
    }

    public static PalioClassInfo getClassString() {
        return getClassInfo(String.class);
    }
}
