package solvitix.select;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;
import solvitix.util.DefaultActionLocale;

import palio.application.gui.SelectionFrame;
import palio.application.gui.Swing;
import palio.application.util.Messages;

import torn.gui.ExtendedAction;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.Comparators;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.swing.SwingFactory;
import torn.util.Property;
import torn.util.ResourceManager;

/**
 * A frame to choose an element of a pool from a list, in which new elements can be made and elements edited;
 * subclasses make and edit them in the shared context, which the frame commits. A read-only frame only chooses.
 */
public abstract class EditableListSelectionFrame extends SelectionFrame {
    protected final PalioEnvironment context;
    private final ListSelector<OmeaObjectId> selector;

    public EditableListSelectionFrame(PalioEnvironment context, String poolId, String title, boolean readonly) {
        super(title);
        this.context = context;
        // poolId must name a pool whose type is a PalioType, or the cast fails.
        PalioType type = (PalioType) context.getType(poolId);
        AbstractPresentation<OmeaObjectId> content = type.cachedPresentationForList();
        selector = SwingFactory.createListSelector(
                new SetBasedListModel<OmeaObjectId>(type.all(), content.extractTitle(), Comparators.default_ascending), content, type.all(), false);
        DefaultActionLocale locale = new DefaultActionLocale(poolId);
        Action create = new ExtendedAction(locale.creation(), new Property(Action.SMALL_ICON, ResourceManager.getIcon("cool/plus.png"))) {
            public void actionPerformed(ActionEvent e) {
                store(true);
            }
        };
        final Action edit = new ExtendedAction(locale.edition(), new Property(Action.SMALL_ICON, ResourceManager.getIcon("small/edit.png"))) {
            public void actionPerformed(ActionEvent e) {
                store(false);
            }
        };
        setSelector(selector);
        // A read-only frame gets no toolbar, so create and edit cannot be reached and it only
        // chooses.
        if (!readonly)
            setToolBar(Swing.toolBar(false, new Object[]{create, edit}));
        pack();
    }

    /**
     * Creating ignores the selection. Editing with nothing selected does nothing.
     */
    private void store(boolean create) {
        OmeaObjectId selected = selector.getSelectedItem();
        if (!create && selected == null)
            return;
        try {
            OmeaObjectId id = create ? createNewItem() : editItem(selected);
            // Null means the user gave up. Then nothing is committed or cancelled and the
            // selection stays.
            if (id != null) {
                context.sharedLocalContext().commitChanges();
                // Selects the new or edited element after its commit.
                selector.setSelectedItem(id);
            }
        } catch (OmeaException e) {
            // Cancels every pending change of the shared context, not only this element's.
            context.sharedLocalContext().cancelChanges();
            Messages.showErrorMessage(e);
        }
    }

    /** Makes a new element, or gives null when the user gave up. */
    protected abstract OmeaObjectId createNewItem() throws OmeaException;

    /** Edits the element, or gives null when the user gave up. */
    protected abstract OmeaObjectId editItem(OmeaObjectId id) throws OmeaException;
}
