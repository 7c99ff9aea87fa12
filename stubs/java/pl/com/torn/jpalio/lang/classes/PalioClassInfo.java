// Stand-in for the maker's jPalio PalioClassInfo: a Java class as the Palio instance knows it, equal by the class.
package pl.com.torn.jpalio.lang.classes;

public class PalioClassInfo {
    private final Class<?> wrappedClass;

    PalioClassInfo(Class<?> wrappedClass) {
        this.wrappedClass = wrappedClass;
    }

    public String getClassName() {
        return wrappedClass.getName();
    }

    /**
     * @param other null for a value of unknown class, which is taken as fitting
     */
    public boolean isAssignableFrom(PalioClassInfo other) {
        return other == null || wrappedClass.isAssignableFrom(other.wrappedClass);
    }

    public PalioClassInfo getInternalData() {
        return this;
    }

    public Class<?> getWrappedClass() {
        return wrappedClass;
    }

    public boolean equals(Object o) {
        return o instanceof PalioClassInfo && ((PalioClassInfo) o).wrappedClass == wrappedClass;
    }

    public int hashCode() {
        return wrappedClass.hashCode();
    }

    public String toString() {
        return getClassName();
    }
}
