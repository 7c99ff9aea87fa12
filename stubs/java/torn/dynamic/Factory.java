// Stand-in for the maker's torn.dynamic.Factory.
package torn.dynamic;

public interface Factory {
    Object createObject();
}
