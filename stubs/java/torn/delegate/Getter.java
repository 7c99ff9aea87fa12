// Stand-in for the maker's torn.delegate.Getter.
package torn.delegate;

public interface Getter {
    Object get();
}
