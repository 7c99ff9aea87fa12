/*
 * Deletes the selected element together with the elements that depend on it, in one transaction.
 * actionPerformed first collects dependent ids through the recursive addRelated. With none, it
 * asks for a plain confirmation; otherwise it shows a cascade dialog over the set. The related ids
 * and then the item are made transitory in a TransactionContext over the environment's context and
 * committed, with a rollback on failure. Errors are shown to the user, not thrown. setItem
 * supplies the target and enables the action.
 */
package solvitix.navigator.actions;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.AbstractAction;

import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;

import palio.application.util.Messages;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.framework.transaction.TransactionContext;
import solvitix.util.DefaultActionLocale;

/**
 * Deletes an element, and those of its related elements (a folder's contents, the pages using an object, the privilege
 * links of a page or a privilege) that the user leaves ticked, in one transaction.
 */
public class DeleteOmeaAction extends AbstractAction {
    /**
     * Pair pools holding links; addRelated collects every pair whose left or right slot points at
     * the element being deleted.
     */
    private static final String[] LINKS = {"pages privs", "privs roles"};

    private final PalioEnvironment environment;
    private final PalioType type;
    private final Component parent;
    /**
     * The action is enabled only while this is non-null, and actionPerformed uses it without a
     * null check.
     */
    private OmeaObjectId item;

    public DeleteOmeaAction(PalioEnvironment environment, PalioType type, Component parent) {
        this.environment = environment;
        this.type = type;
        this.parent = parent;
    }

    public void setItem(OmeaObjectId item) {
        this.item = item;
        setEnabled(item != null);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Insertion order is kept, and an element reached by several paths is stored only
            // once.
            Set<OmeaObjectId> related = new LinkedHashSet<OmeaObjectId>();
            addRelated(item, related);
            if (related.isEmpty()) {
                if (!Messages.confirm(parent, new DefaultActionLocale(type.type()).deletionConfirmation()))
                    return;
            } else {
                CascadeDeleteFrame frame = new CascadeDeleteFrame(environment, related, new LinkedHashSet<OmeaObjectId>());
                frame.showAsDialog(parent, Dialog.ModalityType.APPLICATION_MODAL);
                // Nothing is deleted unless the dialog reports confirmation.
                if (!frame.getResult())
                    return;
            }
            TransactionContext transaction = new TransactionContext(environment.context());
            try {
                // Related elements and the item all go into one commit, so a failure on any of
                // them rolls back the whole deletion.
                for (OmeaObjectId id : related)
                    transaction.getEditable(id).makeTransitory();
                transaction.getEditable(item).makeTransitory();
                transaction.commit();
            } catch (OmeaException ex) {
                transaction.rollback();
                // The exception is rethrown after the rollback so that the outer handler shows it.
                throw ex;
            }
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    // the elements in a folder and in its sub-folders, the pages using an object, and the links of pages and privileges
    private void addRelated(OmeaObjectId element, Set<OmeaObjectId> related) throws OmeaException {
        // For a folder, sub-folders are found through their parent reference, and objects, pages
        // and privileges through their type reference. Each one found is recursed into. Example:
        // folder F holding sub-folder G, which holds object O, yields G, then O, then O's pages
        // and links.
        if (element.getPool().getId().equals("types")) {
            for (String pool : new String[] {"types", "objects", "pages", "privs"}) {
                for (OmeaObject contained : environment.context().select(Queries.refAccess(environment.pool(pool), pool.equals("types") ? "parent" : "type", element))) {
                    related.add(contained.getId());
                    addRelated(contained.getId(), related);
                }
            }
        }
        // For an object, pages that refer to it in header or body are added. Recursion happens
        // only when add reports a new id, so a page using the object in both slots is visited
        // once.
        if (element.getPool().getId().equals("objects"))
            for (String slot : new String[] {"header", "body"})
                for (OmeaObject page : environment.context().select(Queries.refAccess(environment.pool("pages"), slot, element)))
                    if (related.add(page.getId()))
                        addRelated(page.getId(), related);
        // Runs for every element, including pages and privileges reached above. Pairs are leaves,
        // so they are added but not recursed into.
        for (String link : LINKS) {
            PairPool pairs = (PairPool) environment.pool(link);
            for (String slot : new String[] {pairs.getLeftSlot(), pairs.getRightSlot()})
                if ((slot.equals(pairs.getLeftSlot()) ? pairs.getLeftPool() : pairs.getRightPool()) == element.getPool())
                    for (OmeaObject pair : environment.context().select(Queries.refAccess(pairs, slot, element)))
                        related.add(pair.getId());
        }
    }
}
