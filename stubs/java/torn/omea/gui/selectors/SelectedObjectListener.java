// Stand-in for the maker's torn.omea.gui.selectors.SelectedObjectListener.
package torn.omea.gui.selectors;

public interface SelectedObjectListener<T> {
    void selectedObjectChanged(T previous, T next);
}
