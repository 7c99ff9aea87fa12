// Stand-in for the maker's torn.omea.gui.selectors.Selector: a component whose user selects objects.
package torn.omea.gui.selectors;

import java.util.Collection;

import javax.swing.JComponent;

public interface Selector<T> {
    JComponent getPane();

    JComponent getControl();

    T getSelectedItem();

    Collection<T> getSelectedItems();

    void setSelectedItem(T item);

    void addObjectSelectionListener(SelectedObjectListener<? super T> listener);

    void setPopupHandler(SelectorPopupHandler<? super T> handler);
}
