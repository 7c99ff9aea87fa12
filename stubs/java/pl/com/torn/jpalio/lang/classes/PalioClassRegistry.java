// Stand-in for the maker's jPalio PalioClassRegistry: finds the Java classes Palio code names, by reflection.
package pl.com.torn.jpalio.lang.classes;

public class PalioClassRegistry {
    public PalioClassInfo getClass(String name) throws PalioClassRegistryException {
        return getClass(name, false);
    }

    /**
     * @param quiet true to give null rather than fail for a class that exists but cannot be loaded
     * @return the class of this full name, or null when there is none
     */
    public PalioClassInfo getClass(String name, boolean quiet) throws PalioClassRegistryException {
        try {
            return getClass(Class.forName(name, false, PalioClassRegistry.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            if (quiet)
                return null;
            throw new PalioClassRegistryException(name + ": " + e);
        }
    }

    PalioClassInfo getClass(Class<?> type) {
        return new PalioClassInfo(type);
    }
}
