// Stand-in for the maker's palio.application.filters.Filter: one query filter of a FilterPane, with its own pane;
// the pane ANDs the queries of the active filters and tells its listeners when a filter changed.
package palio.application.filters;

import javax.swing.JComponent;

import torn.omea.framework.core.Query;

public abstract class Filter {
    private final String title;
    private boolean active;
    FilterPane owner;

    protected Filter(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract JComponent getPane();

    public abstract Query getQuery();

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        if (this.active == active)
            return;
        this.active = active;
        fireFilterChanged();
    }

    protected void fireFilterChanged() {
        if (owner != null)
            owner.filterChanged();
    }
}
