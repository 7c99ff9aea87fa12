// Stand-in for the maker's torn.util.Disposable.
package torn.util;

public interface Disposable {
    void dispose();
}
