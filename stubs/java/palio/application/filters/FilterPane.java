// Stand-in for the maker's palio.application.filters.FilterPane: filters side by side on the left, Apply and Clear
// on the right. Listeners hear of changes a moment after the last one, or at once on flush().
package palio.application.filters;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import palio.application.gui.Swing;
import palio.application.util.CommonsLanguage;

import torn.omea.framework.core.Query;
import torn.omea.framework.queries.Queries;
import torn.util.Timeout;

public class FilterPane {
    private final Filter[] filters;
    private final JPanel leftPane;
    private final JComponent pane;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private final Timeout delay = new Timeout(400, this::flush);

    public FilterPane(Filter[] filters) {
        this.filters = filters;
        leftPane = new JPanel(new GridLayout(1, filters.length, 4, 0));
        for (Filter filter : filters) {
            filter.owner = this;
            JPanel box = new JPanel(new BorderLayout());
            box.setBorder(BorderFactory.createTitledBorder(filter.getTitle()));
            box.add(filter.getPane(), BorderLayout.CENTER);
            leftPane.add(box);
        }
        JButton apply = new JButton(CommonsLanguage.getText("filters.apply"));
        apply.addActionListener(e -> flush());
        JButton clear = new JButton(CommonsLanguage.getText("filters.clear"));
        clear.addActionListener(e -> {
            clear();
            flush();
        });
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 4));
        buttons.add(apply);
        buttons.add(clear);
        pane = Swing.borderHorizontal(6, null, leftPane, Swing.borderVertical(0, buttons, null, null));
    }

    public JComponent getLeftPane() {
        return leftPane;
    }

    public JComponent getPane() {
        return pane;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    // the AND of the active filters' queries (null: no active filter)
    public Query getQuery() {
        Query query = null;
        for (Filter filter : filters) {
            Query next = filter.isActive() ? filter.getQuery() : null;
            if (next != null)
                query = query == null ? next : Queries.and(query, next);
        }
        return query;
    }

    public void clear() {
        for (Filter filter : filters)
            filter.setActive(false);
    }

    public void setActiveFilter(Filter filter) {
        filter.setActive(true);
    }

    public void flush() {
        delay.stop();
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners)
            listener.stateChanged(event);
    }

    void filterChanged() {
        delay.start();
    }
}
