// Stand-in for the maker's torn.delegate.SelectionDelegate: told which object the user chose.
package torn.delegate;

public interface SelectionDelegate {
    void objectSelected(Object object);
}
