// Stand-in for the maker's jPalio PalioClassRegistryException: a class of the registry could not be loaded.
package pl.com.torn.jpalio.lang.classes;

public class PalioClassRegistryException extends Exception {
    public PalioClassRegistryException(String message) {
        super(message);
    }
}
