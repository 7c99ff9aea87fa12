/*
 * Edits the many-to-many mappings of one master object, where each mapping is an object in a pair
 * pool whose two slots reference the master and a content object. startEditing points the pairs
 * set at the current master through a filter. A table shows the content objects those pairs
 * reference, and a difference set holds every other object of the content type as candidates for
 * the creation popup. Picking a candidate calls createItem and the delete action calls deleteItem;
 * both build the pair id from currentObjectId and run their own transaction off the event thread.
 * With no current master both do nothing and the create action stays disabled.
 */
package solvitix.gui.editor;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import solvitix.gui.GenericComponents;
import solvitix.gui.MenuFactory;
import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;
import solvitix.util.DefaultActionLocale;
import solvitix.util.Language;

import palio.application.util.ActionBuilder;
import palio.application.util.GUICreator;
import palio.application.util.Messages;
import palio.application.util.MonitoredBackgroundProcess;

import torn.dynamic.MethodInvocation;
import torn.gui.PopupList;
import torn.omea.framework.core.EditableContext;
import torn.omea.framework.core.EditableContextListener;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaModels;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.framework.transaction.TransactionContext;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.models.sets.AccessedSetModel2;
import torn.omea.gui.models.sets.DifferenceSetModel;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.QuerySetModel;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.swing.ObjectTransferBorder;
import torn.omea.utils.Threads;
import torn.util.VetoException;

public class DefaultPairEditor implements Editor {

    /**
     * Pairs of the current master; starts empty and is refiltered by startEditing, so the content
     * table and the difference set built on it follow each change of master.
     */
    private final QuerySetModel           pairs;
    private final PairPool                pairPool;

    /**
     * Slot name of the pair pool that references the master; it is compared with the pool's left
     * slot to decide argument order when a pair id is built.
     */
    private final String                  refToMaster;
    private final Selector                details;
    private final ObjectSetModel<OmeaObjectId> unselectedContent;

    private final PalioEnvironment        project;
    
    private Component                     createItemButton;
    private JList                         unselectedList;

    /**
     * Built on the first showPopup once the unselected set is ready, then reused for later calls.
     */
    private PopupList                     popup           = null;
    /**
     * Master being edited, or null when there is none; createItem and deleteItem copy it before
     * going asynchronous, so a later change of master does not alter the pair they act on.
     */
    private OmeaObjectId                    currentObjectId;

    private final Action                  createItemAction;

    /**
     * The content pool is reached through refToContent on the pair pool, and that type's full set
     * minus the mapped content gives the popup candidates. In read-only mode there is no toolbar
     * button and no delete action, only the refresh action.
     */
    public DefaultPairEditor(String name, PalioEnvironment project, String poolName, String refToContent, String refToMaster, boolean readOnly) {
        this.pairPool = (PairPool)project.pool(poolName);
        this.project = project;
        this.refToMaster = refToMaster;

        // selection of all mappings of this master
        pairs = project.createEmptySet(pairPool);

        // content objects referenced by the mappings of this master
        OmeaObjectSetModel content =  new AccessedSetModel2(pairs, refToContent);
        
        // table listing the mapped content objects
        Selector contentSelector = GenericComponents.createPalioTableSelector(project, content, false, false, readOnly, null);
        
        // all content objects not yet mapped to this master
        unselectedContent = new DifferenceSetModel(((PalioType)project.getType(pairPool.getReferencedPool(refToContent).getId())).all(), content);
        // popup opening for mapping creation

        DefaultActionLocale locale = new DefaultActionLocale(pairPool.getReferencedPool(refToContent).getId());
        
        createItemAction = ActionBuilder.actionCreate(contentSelector, new MethodInvocation(this, "showPopup"), locale);
        // Stays disabled until startEditing receives a non-null master.
        createItemAction.setEnabled(false);
        Action deleteItem = readOnly ? null : ActionBuilder.actionDelete(contentSelector, new MethodInvocation(this, "deleteItem"), locale);

        // building of layout of master
        details = MenuFactory.appendSmallTopMenu(contentSelector, name, readOnly ? null : new Object[] {
        		createItemButton = new ObjectTransferBorder(GUICreator.createToolBarButton(createItemAction), unselectedContent),
                deleteItem }, new Object[] {
                ActionBuilder.defaultRefreshAction(content)});
    }

    public Component getPane() {
        return details.getPane();
    }

    public void hidePopup() {
        if (popup != null)
            popup.hide();
    }

     /**
      * The first call only schedules creation of the list and popup for when the unselected set is
      * ready, and that callback calls showPopup again, which now finds the popup and shows it. An
      * empty candidate set shows nothing. This relies on createItemButton, which is assigned only
      * when the editor is not read-only.
      */
     public void showPopup() {

        Point buttonPosition = createItemButton.getLocationOnScreen();
        // Left-aligned with the button and one button height lower: a button at (200, 50) with
        // height 24 puts the popup at (200, 74).
        Point popupLocation = new Point(buttonPosition.x, buttonPosition.y + createItemButton.getHeight());
        
        
        if (popup == null) {
        	OmeaModels.invokeWhenReady(unselectedContent, new Runnable() {
				public void run() {
					unselectedList = createUnselectedList();
					popup = new PopupList(details.getPane(), unselectedList);
		            showPopup();
				}
        	}, null);
            return;
        }
        else {
        	if (unselectedContent.getObjectCount() > 0)
                this.popup.show(popupLocation);
        }
    }

    private JList createUnselectedList() {
        JList unselectedList = GenericComponents.createDefaultListSelector(project, this.unselectedContent, false).getControl();
        // Single selection, because each pick creates exactly one pair.
        unselectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        unselectedList.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                Object selected  = unselectedList.getSelectedValue();
                // A release that ends outside the list is ignored, so dragging off the list
                // cancels the pick.
                if (selected != null && unselectedList.contains(e.getPoint())) {
                    createItem(selected);
                    hidePopup();
                }
            }
        });
        unselectedList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                // Space or Enter confirms the highlighted item, the keyboard counterpart of the
                // mouse release.
                if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER) {
                    Object selected  = unselectedList.getSelectedValue();
                    if (selected != null) {
                        createItem(selected);
                        hidePopup();
                    }
                }
            }
        });

        return unselectedList;
    }


    /**
     * Accepts either one content id or a collection of them from a multi-selection. Each matching
     * pair is made transitory and all of them are committed together in one transaction, so a
     * failure rolls back every deletion and shows the error.
     */
    public void deleteItem(final Object object) {
        //deletion of selected object
        if (currentObjectId == null)
            return;
        // Captured now so the asynchronous task works on the master that was current at the call.
        final OmeaObjectId master = currentObjectId;

        Threads.startAsynchronous(false, new Runnable() {
            public void run() {

                final TransactionContext context = new TransactionContext(project.context());

                final EditableContextListener listener = new EditableContextListener() {

                    public void stateChanged(final EditableContext context) {}

                    public void changesCanceled(final EditableContext context) {}

                    public void changesCommited(final EditableContext context) {}

                    public void errorOccured(final EditableContext context, final OmeaException e) {
                        Messages.showErrorMessage(e);
                    }

                    public void objectChanged(final EditableContext context, final OmeaObjectId object) {}
                };

                context.addEditableContextListener(listener);

                try {
                    if (object instanceof Collection) {
                        for (final Object o: (Collection)object) {
                            final OmeaObjectId contentObject = (OmeaObjectId)o;

                            // Pair ids are ordered by slot: when the master is the left slot the
                            // call is (master, content), otherwise it is (content, master).
                            final PairPool.Id id = pairPool.getLeftSlot().equals(refToMaster) ?
                                pairPool.getObjectId(master, contentObject) : pairPool.getObjectId(contentObject, master);

                            context.getEditable(id).makeTransitory();
                        }
                    }
                    else {
                        final PairPool.Id id = pairPool.getLeftSlot().equals(refToMaster) ?
                            pairPool.getObjectId(master, (OmeaObjectId)object)
                            : pairPool.getObjectId((OmeaObjectId)object, master);
                        context.getEditable(id).makeTransitory();
                    }
                    context.commit();
                }
                catch (OmeaException e) {
                    context.rollback();
                    Messages.showErrorMessage(e);
                }
                finally {
                    // Done in finally so the listener leaves the context whether the commit
                    // succeeded or failed.
                    context.removeEditableContextListener(listener);
                }
            }
        });
    }

    /**
     * Runs in a monitored background process tied to the create button. The cancel check comes
     * after the id is built and before anything is written, so cancelling at that point leaves the
     * store unchanged.
     */
    public void createItem(final Object object) {

        //creation of mapping between master and selected object
        if (currentObjectId == null)
            return;
        final OmeaObjectId master = currentObjectId;


        new MonitoredBackgroundProcess(
        "Item creation process", false, createItemButton , Language.getText("DefaultPairEditor.item-creation")) {
            public void performProcess() {

                final TransactionContext context = new TransactionContext(project.context());

                final EditableContextListener listener = new EditableContextListener() {

                    public void stateChanged(final EditableContext context) {}

                    public void changesCanceled(final EditableContext context) {}

                    public void changesCommited(final EditableContext context) {}

                    public void errorOccured(final EditableContext context, final OmeaException e) {
                        Messages.showErrorMessage(e);
                    }

                    public void objectChanged(final EditableContext context, final OmeaObjectId object) {}
                };

                context.addEditableContextListener(listener);


                try {
                    final PairPool.Id id = pairPool.getLeftSlot().equals(refToMaster) ?
                        pairPool.getObjectId(master, (OmeaObjectId)object) : pairPool.getObjectId((OmeaObjectId)object, master) ;

                    if (isCanceled())
                        {
                        context.rollback();
                        return;
                        }

                    // The new pair is created from a query matching exactly the computed id, and
                    // it is made permanent before the commit.
                    context.newTransitoryObject(Queries.is(id)).makePermanent();
                    context.commit();
                }
                catch (final OmeaException e) {
                    // The process is marked cancelled, the error is shown on the GUI side, and
                    // only then is the transaction rolled back.
                    cancel();
                    executeGUI_anyway(new Runnable() { public void run() { Messages.showErrorMessage(e); } });
                    context.rollback();
                }
                finally {
                    context.removeEditableContextListener(listener);
                }
            }
        }.start();
    }

    public void cancelEditing() throws VetoException {}

    /**
     * Accepts null to clear, which gives the pairs set an empty filter and disables creation;
     * otherwise the filter keeps the pairs whose refToMaster slot references the item.
     */
    public void startEditing(final Object item) {
        
        currentObjectId = (OmeaObjectId)item;
        if (currentObjectId != null)
            pairs.setFilter(Queries.refAccess(pairPool, refToMaster, currentObjectId));
        else
            pairs.setEmptyFilter();

        createItemAction.setEnabled(currentObjectId != null);
    }

    /**
     * Same as startEditing(null), which empties the pair set and disables creation.
     */
    public void stopEditing() {
        startEditing(null);
    }
}
