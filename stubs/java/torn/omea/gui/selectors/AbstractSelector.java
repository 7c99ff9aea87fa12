// Stand-in for the maker's torn.omea.gui.selectors.AbstractSelector: tells the listeners when the first selected item
// changes, selects the first item when auto-selection is on and nothing is selected, and shows the popup handler's
// menu and double clicks.
package torn.omea.gui.selectors;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import torn.omea.gui.models.sets.ObjectSetModel;

public abstract class AbstractSelector<T> implements Selector<T> {
    private final JComponent control;
    private final JComponent pane;
    private final ObjectSetModel<?> selectable;
    private final List<SelectedObjectListener<? super T>> listeners = new CopyOnWriteArrayList<SelectedObjectListener<? super T>>();
    private SelectorPopupHandler<? super T> popupHandler;
    private boolean autoSelection;
    private T current;

    // selectable: the objects that may be selected (null: all)
    protected AbstractSelector(JComponent control, JComponent pane, ObjectSetModel<?> selectable) {
        this.control = control;
        this.pane = pane;
        this.selectable = selectable;
        control.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            public void mouseClicked(MouseEvent e) {
                T item = itemAt(e.getPoint());
                if (popupHandler != null && item != null && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
                    popupHandler.performDoubleClick(item);
            }
        });
    }

    // a selector that shows its items and keeps its selection itself
    protected AbstractSelector() {
        control = null;
        pane = null;
        selectable = null;
    }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger() || popupHandler == null)
            return;
        T item = itemAt(e.getPoint());
        if (item != null && !getSelectedItems().contains(item))
            select(item);
        JPopupMenu menu = popupHandler.createMenuForObject(item, this, e.getPoint());
        if (menu != null)
            menu.show(control, e.getX(), e.getY());
    }

    protected T itemAt(Point point) {
        return null;
    }

    // selects the item alone (null: nothing) if it is shown
    protected void select(Object item) {
    }

    protected T firstItem() {
        return null;
    }

    public JComponent getPane() {
        return pane;
    }

    public JComponent getControl() {
        return control;
    }

    public T getSelectedItem() {
        Collection<T> items = getSelectedItems();
        return items.isEmpty() ? null : items.iterator().next();
    }

    // an item already the first of several selected keeps them selected
    public void setSelectedItem(T item) {
        if ((item == null || canSelect(item)) && (item == null || !item.equals(getSelectedItem())))
            select(item);
    }

    public boolean canSelect(T object) {
        return selectable == null || selectable.contains(object);
    }

    protected boolean isSelectable(Object object) {
        return selectable == null || selectable.contains(object);
    }

    public void addObjectSelectionListener(SelectedObjectListener<? super T> listener) {
        listeners.add(listener);
    }

    public void setPopupHandler(SelectorPopupHandler<? super T> handler) {
        popupHandler = handler;
    }

    public void setAutoSelectionEnabled(boolean enabled) {
        autoSelection = enabled;
        contentChanged();
    }

    // called by subclasses when the control's selection changed
    protected void selectionChanged() {
        T next = getSelectedItem();
        if (!Objects.equals(next, current)) {
            T previous = current;
            current = next;
            fireSelectedObjectChanged(previous, next);
        }
    }

    // called by subclasses when the shown items changed
    // the selector follows rows added to or removed from its list
    protected void followContent(ListModel<?> model) {
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                contentChanged();
            }

            public void intervalRemoved(ListDataEvent e) {
                contentChanged();
            }

            public void contentsChanged(ListDataEvent e) {
            }
        });
    }

    protected void contentChanged() {
        if (autoSelection && getSelectedItem() == null) {
            T first = firstItem();
            if (first != null)
                select(first);
        }
    }

    protected void fireSelectedObjectChanged(T previous, T next) {
        for (SelectedObjectListener<? super T> listener : listeners)
            listener.selectedObjectChanged(previous, next);
    }
}
