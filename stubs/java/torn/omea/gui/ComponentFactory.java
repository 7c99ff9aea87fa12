// Stand-in for the maker's torn.omea.gui.ComponentFactory.
package torn.omea.gui;

import java.util.Collection;

import javax.swing.JComponent;

import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SelectorPopupHandler;

public class ComponentFactory {
    // the same selector shown in another pane (one that holds the selector's own pane)
    public static <T> Selector<T> replaceSelectorPane(final Selector<T> selector, final JComponent pane) {
        return new Selector<T>() {
            public JComponent getPane() {
                return pane;
            }

            public JComponent getControl() {
                return selector.getControl();
            }

            public T getSelectedItem() {
                return selector.getSelectedItem();
            }

            public Collection<T> getSelectedItems() {
                return selector.getSelectedItems();
            }

            public void setSelectedItem(T item) {
                selector.setSelectedItem(item);
            }

            public void addObjectSelectionListener(SelectedObjectListener<? super T> listener) {
                selector.addObjectSelectionListener(listener);
            }

            public void setPopupHandler(SelectorPopupHandler<? super T> handler) {
                selector.setPopupHandler(handler);
            }
        };
    }
}
