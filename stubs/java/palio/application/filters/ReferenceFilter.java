// Stand-in for the maker's palio.application.filters.ReferenceFilter: "only ..." the objects whose reference is one of
// the items chosen in a selector; choosing an item checks the box.
package palio.application.filters;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;

import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.Query;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.functions.Reference;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.selectors.Selector;

public class ReferenceFilter extends Filter {
    private final Reference reference;
    private final Selector selector;
    private final JCheckBox only;
    private final JPanel pane = new JPanel(new BorderLayout(0, 2));

    @SuppressWarnings("unchecked")
    public ReferenceFilter(OmeaPool pool, String reference, String title, String onlyLabel, Selector selector) {
        super(title);
        this.reference = OmeaFunctions.path(pool, reference);
        this.selector = selector;
        only = new JCheckBox(onlyLabel);
        only.addActionListener(e -> setActive(only.isSelected()));
        JComponent control = selector.getControl();
        if (control instanceof JList)
            ((JList<?>) control).addListSelectionListener(e -> selectionChanged());
        else if (control instanceof JTable)
            ((JTable) control).getSelectionModel().addListSelectionListener(e -> selectionChanged());
        else
            selector.addObjectSelectionListener((previous, next) -> selectionChanged());
        pane.add(only, BorderLayout.NORTH);
        pane.add(selector.getPane(), BorderLayout.CENTER);
    }

    private void selectionChanged() {
        if (!isActive() && !selector.getSelectedItems().isEmpty())
            setActive(true);
        else if (isActive())
            fireFilterChanged();
    }

    public JComponent getPane() {
        return pane;
    }

    public void setActive(boolean active) {
        super.setActive(active);
        only.setSelected(active);
    }

    public Query getQuery() {
        return Queries.refAccessOneOf(reference, selector.getSelectedItems());
    }
}
