// Stand-in for the maker's torn.omea.gui.selectors.SelectorPopupHandler: the context menu and double click of a
// selector's items (override what is needed).
package torn.omea.gui.selectors;

import java.awt.Point;

import javax.swing.JPopupMenu;

public abstract class SelectorPopupHandler<T> {
    // null: no menu
    public JPopupMenu createMenuForObject(T object, Selector<? extends T> selector, Point location) {
        return null;
    }

    public void performDoubleClick(T object) {
    }
}
