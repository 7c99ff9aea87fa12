// Stand-in for the maker's torn.omea.gui.selectors.CascadeSelector: a master selector filtering a detail selector
// through a handler; as a selector it is the detail one.
package torn.omea.gui.selectors;

import java.util.Collection;

import javax.swing.JComponent;

public abstract class CascadeSelector implements Selector<Object> {
    private final Selector master;
    private final Selector detail;
    private final CascadeHandler handler;
    private JComponent pane;

    public interface CascadeHandler {
        void adjustMasterSelector(CascadeSelector selector, Object newDetailItem);

        void adjustDetailSelector(CascadeSelector selector, Object newMasterItem);
    }

    @SuppressWarnings("unchecked")
    public CascadeSelector(Selector master, Selector detail, CascadeHandler handler) {
        this.master = master;
        this.detail = detail;
        this.handler = handler;
        master.addObjectSelectionListener((previous, next) -> handler.adjustDetailSelector(this, next));
        handler.adjustDetailSelector(this, master.getSelectedItem());
    }

    protected abstract JComponent createPane(Selector master, Selector detail);

    public Selector getMasterSelector() {
        return master;
    }

    public Selector getDetailtSelector() {
        return detail;
    }

    public JComponent getPane() {
        if (pane == null)
            pane = createPane(master, detail);
        return pane;
    }

    public JComponent getControl() {
        return detail.getControl();
    }

    public Object getSelectedItem() {
        return detail.getSelectedItem();
    }

    @SuppressWarnings("unchecked")
    public Collection<Object> getSelectedItems() {
        return detail.getSelectedItems();
    }

    public void setSelectedItem(Object item) {
        handler.adjustMasterSelector(this, item);
        detail.setSelectedItem(item);
    }

    @SuppressWarnings("unchecked")
    public void addObjectSelectionListener(SelectedObjectListener<? super Object> listener) {
        detail.addObjectSelectionListener(listener);
    }

    @SuppressWarnings("unchecked")
    public void setPopupHandler(SelectorPopupHandler<? super Object> handler) {
        detail.setPopupHandler(handler);
    }
}
