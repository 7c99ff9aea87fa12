/*
 * Shows the navigator's elements either as one tree or as a split pane, with a tree of folders
 * above a list of the chosen folder's elements, switched by a CardLayout. Folders are the elements
 * whose pool id is "types". Contents holds the non-folder elements whose parent is the chosen
 * folder, or in the deep view whose parent or any ancestor is. A selection change in any of the
 * three selectors goes through selectionChanged. That method reads the selector now in charge and
 * tells this class's own listeners only when the value really changes.
 */
package solvitix.navigator;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import palio.application.gui.CommonTree;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.sets.AbstractSetModel;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.trees.SetBasedTreeModel;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.selectors.TreeSelector;
import torn.omea.gui.swing.SwingFactory;
import torn.omea.gui.swing.SwingModels;

/**
 * The navigator's elements as one tree of folders and their contents, or as a tree of folders beside a list of the
 * chosen folder's elements (its own, or those of all its sub-folders too).
 */
class NavigatorTree implements Selector<Object>
{
    /**
     * TREE shows the single tree; DUAL_FLAT and DUAL_DEEP share the "DUAL" card and differ only in
     * whether Contents looks past an element's direct parent.
     */
    enum View { TREE, DUAL_FLAT, DUAL_DEEP }

    private final ObjectSetModel<OmeaObjectId> elements;
    private final ObjectFunctionModel<OmeaObjectId, OmeaObjectId> parent;
    private final TreeSelector tree;
    private final TreeSelector folders;
    private final ListSelector<OmeaObjectId> contents;
    /**
     * Contents does not refresh when it is built, because its refresh reads folders, which is only
     * assigned later in the constructor.
     */
    private final Contents contentSet = new Contents();
    private final JPanel pane = new JPanel(new CardLayout());
    private final List<SelectedObjectListener<? super Object>> listeners = new ArrayList<>();
    /**
     * Starts as TREE to match the first card added, which CardLayout shows by default.
     */
    private View view = View.TREE;
    /**
     * The last selection reported to listeners, kept so that a repeated value raises no second
     * event.
     */
    private Object selected;

    <K> NavigatorTree(ObjectSetModel<OmeaObjectId> elements, ObjectFunctionModel<OmeaObjectId, OmeaObjectId> parent,
                      ObjectFunctionModel<OmeaObjectId, K> sortKey, Comparator<K> comparator,
                      AbstractPresentation<OmeaObjectId> presentation, SelectorPopupHandler<Object> popupHandler)
    {
        // elements and parent must be assigned before createTree and Folders run, since both read
        // these fields.
        this.elements = elements;
        this.parent = parent;
        tree = createTree(elements, sortKey, comparator, presentation);
        folders = createTree(new Folders(), sortKey, comparator, presentation);
        // The list sorts contentSet by the same key and comparator as the trees.
        contents = SwingFactory.createListSelector(new SetBasedListModel<OmeaObjectId>(contentSet, sortKey, comparator), presentation, null, true);
        // Contents is not made to follow elements the way Folders is, so every change to the
        // element set recomputes it here.
        elements.addObjectSetListener(new ObjectSetListener<Object>()
        {
            public void contentChanged()
            {
                contentSet.refresh();
            }

            public void objectInserted(Object object)
            {
                contentSet.refresh();
            }

            public void objectRemoved(Object object)
            {
                contentSet.refresh();
            }
        });
        // Choosing another folder recomputes which elements the list shows.
        folders.addObjectSelectionListener((previous, next) -> contentSet.refresh());
        // All three selectors feed one selection stream, so outside listeners need not know which
        // view is shown.
        for (Selector<?> selector : new Selector<?>[] {tree, folders, contents})
            selector.addObjectSelectionListener((previous, next) -> selectionChanged());
        setPopupHandler(popupHandler);
        // Folders on top and contents below, each taking half of any extra height.
        JSplitPane dual = new JSplitPane(JSplitPane.VERTICAL_SPLIT, folders.getPane(), contents.getPane());
        dual.setResizeWeight(0.5);
        pane.add(tree.getPane(), View.TREE.name());
        pane.add(dual, "DUAL");
    }

    /**
     * Groups the given set under the shared parent function; the root is hidden and handles are
     * shown so that top-level nodes can still be expanded.
     */
    private <K> TreeSelector createTree(ObjectSetModel<OmeaObjectId> set, ObjectFunctionModel<OmeaObjectId, K> sortKey,
                                        Comparator<K> comparator, AbstractPresentation<OmeaObjectId> presentation)
    {
        SetBasedTreeModel model = new SetBasedTreeModel(set, parent, sortKey, comparator);
        CommonTree control = new CommonTree(model, new ObjectChangesModel[] {presentation});
        control.setRootVisible(false);
        control.setShowsRootHandles(true);
        control.setCellRenderer(SwingModels.createTreeRenderer(presentation));
        return new TreeSelector(control, new JScrollPane(control), model, null);
    }

    /**
     * Casts, so the argument must be an OmeaObjectId.
     */
    private static boolean isFolder(Object element)
    {
        return ((OmeaObjectId)element).getPool().getId().equals("types");
    }

    /**
     * Returns null when the element lies outside the parent function's space or its parent is
     * unavailable; null ends the ancestor walk in Contents.
     */
    private OmeaObjectId parentOf(OmeaObjectId element)
    {
        try
        {
            return parent.getSpace().contains(element) ? parent.getResult(element) : null;
        }
        catch (ResultUnavailableException e)
        {
            return null;
        }
    }

    // the folders among the elements
    private class Folders extends AbstractSetModel<OmeaObjectId>
    {
        /**
         * Shares the element set's space, is tied to it through follow, and is filled once here.
         */
        Folders()
        {
            super(elements.getSpace());
            follow(elements);
            refresh();
        }

        protected void refresh()
        {
            List<OmeaObjectId> found = new ArrayList<>();
            for (OmeaObjectId element : elements.getObjects())
                if (isFolder(element))
                    found.add(element);
            update(found);
        }
    }

    // the elements in the folder chosen in the dual view (deep: in its sub-folders too)
    private class Contents extends AbstractSetModel<OmeaObjectId>
    {
        Contents()
        {
            // Built with a null space, unlike Folders.
            super(null);
        }

        protected void refresh()
        {
            List<OmeaObjectId> found = new ArrayList<>();
            // With no folder chosen, the loop gets an empty list, so the contents list is empty.
            Object folder = folders.getSelectedItem();
            for (OmeaObjectId element : folder == null ? new ArrayList<OmeaObjectId>() : elements.getObjects())
            {
                if (isFolder(element))
                    continue;
                // Starts at the direct parent and climbs further only in DUAL_DEEP. For example,
                // with element e in folder B, B inside A, and A chosen: in the flat view up is B,
                // which is not A, and the walk stops; in the deep view up goes from B to A, so e
                // is added.
                for (OmeaObjectId up = parentOf(element); up != null; up = view == View.DUAL_DEEP ? parentOf(up) : null)
                    if (up.equals(folder))
                    {
                        found.add(element);
                        break;
                    }
            }
            update(found);
        }
    }

    /**
     * The contents are recomputed because the depth rule may have changed. The selection is then
     * re-read because current() depends on the view.
     */
    void setView(View view)
    {
        this.view = view;
        ((CardLayout)pane.getLayout()).show(pane, view == View.TREE ? View.TREE.name() : "DUAL");
        contentSet.refresh();
        selectionChanged();
    }

    /**
     * In the dual views the list speaks when it has a selection; otherwise the chosen folder does.
     */
    private Selector<?> current()
    {
        return view == View.TREE ? tree : contents.getSelectedItem() != null ? contents : folders;
    }

    private void selectionChanged()
    {
        Object next = current().getSelectedItem();
        // A null-safe inequality: two nulls raise no event, and neither does an equal object.
        if (next == null ? selected != null : !next.equals(selected))
        {
            Object previous = selected;
            selected = next;
            for (SelectedObjectListener<? super Object> listener : listeners)
                listener.selectedObjectChanged(previous, next);
        }
    }

    void requestFocus()
    {
        current().getControl().requestFocus();
    }

    public JComponent getPane()
    {
        return pane;
    }

    public JComponent getControl()
    {
        return current().getControl();
    }

    public Object getSelectedItem()
    {
        return current().getSelectedItem();
    }

    @SuppressWarnings("unchecked")
    public List<Object> getSelectedItems()
    {
        return (List<Object>)current().getSelectedItems();
    }

    /**
     * Folders and null go to the shown tree and clear the list, as they do in TREE view. Any other
     * element first has its direct parent selected in folders, so the folder listener can refill
     * the list, and is then selected in that list.
     */
    public void setSelectedItem(Object item)
    {
        if (view == View.TREE || item == null || isFolder(item))
        {
            (view == View.TREE ? tree : folders).setSelectedItem(item);
            contents.setSelectedItem(null);
        }
        else
        {
            folders.setSelectedItem(parentOf((OmeaObjectId)item));
            contents.setSelectedItem((OmeaObjectId)item);
        }
    }

    public void addObjectSelectionListener(SelectedObjectListener<? super Object> listener)
    {
        listeners.add(listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setPopupHandler(SelectorPopupHandler<? super Object> handler)
    {
        tree.setPopupHandler(handler);
        folders.setPopupHandler(handler);
        // The raw cast is needed because the list selector is typed to OmeaObjectId, while the
        // handler is typed to a supertype of Object.
        contents.setPopupHandler((SelectorPopupHandler)handler);
    }
}
