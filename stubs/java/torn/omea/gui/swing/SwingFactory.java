// Stand-in for the maker's torn.omea.gui.swing.SwingFactory: ready Swing lists and list selectors.
package torn.omea.gui.swing;

import javax.swing.JList;
import javax.swing.JScrollPane;

import torn.omea.framework.models.OmeaModels;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.selectors.ListSelector;

public class SwingFactory {
    // presentation null: the objects' own texts
    @SuppressWarnings("unchecked")
    public static <T> JList<T> createList(ObjectListModel<T> list, ObjectPresentation<? super T> presentation) {
        final JList<T> control = new JList<T>(list);
        if (presentation == null)
            return control;
        control.setCellRenderer(SwingModels.createListRenderer(presentation));
        presentation.addObjectChangesListener(new ObjectChangesListener() {
            public void objectChanged(Object object) {
                control.repaint();
            }

            public void allObjectsChanged() {
                control.repaint();
            }
        });
        return control;
    }

    // selectable: the objects that may be selected (null: all)
    public static <T> ListSelector<T> createListSelector(ObjectListModel<T> list, ObjectPresentation<? super T> presentation, ObjectSetModel<?> selectable, boolean multipleSelection) {
        JList<T> control = createList(list, presentation);
        ListSelector<T> selector = new ListSelector<T>(control, new ObjectTransferBorder(new JScrollPane(control), presentation == null ? list : OmeaModels.compoundTransferModels(list, presentation)), list, selectable);
        selector.setMultipleSelectionEnabled(multipleSelection);
        return selector;
    }
}
