/*
 * Builds the designer-roles type for the Palio environment: a list of the roles that belong to
 * whichever user another selector currently has selected, plus a dialog that adds a role to that
 * user. createSelectionPane builds a query-backed set whose filter is reset on every selection
 * change of the user selector. It wraps that set in a sorted list with refresh, create and delete
 * actions, and stores both selectors in fields. createForm reads those fields, so it can only run
 * after createSelectionPane has built a pane. The create action's enablement is tied to the user
 * selector's selection.
 */
package solvitix.types.palio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.util.DefaultActionLocale;
import solvitix.util.Language;

import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.ActionLocale;
import palio.application.util.Messages;
import palio.services.users.DesignerRoles;

import torn.dynamic.MethodInvocation;
import torn.gui.ExtendedAction;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaModels;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.presentation.MatrixPresentation;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.models.sets.QuerySetModel;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.swing.ObjectTransferBorder;
import torn.omea.gui.swing.SwingFactory;
import torn.omea.utils.OmeaLogger;
import torn.util.Property;
import torn.util.ResourceManager;

public class DesignerUserRoles extends PalioType {
    /**
     * Set by createFilteredListSelector; createForm uses its pane as the dialog owner and selects
     * the newly committed role in it.
     */
    private ListSelector<OmeaObjectId> selector;
    /**
     * The user selector given to createSelectionPane; createForm reads its selected item as the
     * new role's "user" reference.
     */
    private Selector<OmeaObjectId> userSelector;

    public DesignerUserRoles(PalioEnvironment env) {
        super(env, "designer-roles");
    }

    /**
     * Each role is shown by its systemId attribute as the title; the tree flag is not used.
     */
    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        MatrixPresentation<OmeaObjectId> content = new MatrixPresentation<>(space());
        content.setTitle(attribute("systemId", String.class));
        return content;
    }

    /**
     * The set starts empty and stays empty until the first selection change. A null selection
     * empties it; any other id keeps only the roles whose "user" reference equals that id.
     */
    private OmeaObjectSetModel createFilteredModel(Selector<OmeaObjectId> userSelector) {
        QuerySetModel model = environment().createEmptySet(pool());
        userSelector.addObjectSelectionListener(new SelectedObjectListener<OmeaObjectId>() {
            @Override
            public void selectedObjectChanged(OmeaObjectId previous, OmeaObjectId next) {
                if (next == null) {
                    model.setEmptyFilter();
                } else {
                    model.setFilter(Queries.refAccess(pool(), "user", next));
                }
            }
        });
        return model;
    }

    private Selector<OmeaObjectId> createFilteredListSelector(Selector<OmeaObjectId> userSelector) {
        // Table creation
        OmeaObjectSetModel set = createFilteredModel(userSelector);
        // Roles are listed in ascending order of their systemId.
        ObjectListModel<OmeaObjectId> list = new SetBasedListModel(set, attribute("systemId"), Comparators.default_ascending);
        ObjectPresentation<OmeaObjectId> presentation = cachedPresentationForList();
        JList jList = SwingFactory.createList(list, presentation);

        // Common initialization
        ObjectTransferModel allTransfers = OmeaModels.compoundTransferModels(list, presentation);
        JLabel header = new JLabel(lang("title"));
        header.setHorizontalAlignment(JLabel.CENTER);
        JPanel top = Swing.borderHorizontal(2, null, header, Swing.toolBar(false, new Object[]{ActionBuilder.defaultRefreshAction(set)}));
        top.setPreferredSize(new Dimension(26, 26));

        // Initialize selector - pane etc.
        ListSelector<OmeaObjectId> selector = new ListSelector<OmeaObjectId>(
                jList,
                Swing.borderVertical(2, top, new ObjectTransferBorder(new JScrollPane(jList), allTransfers), null),
                list, set);
        OmeaLogger.showTransferErrors(selector.getPane(), allTransfers);
        selector.setAutoSelectionEnabled(false);
        // Kept for createForm; calling createSelectionPane again overwrites both fields, so the
        // dialog then works against the most recently built pane.
        this.selector = selector;
        this.userSelector = userSelector;

        // Tool bar definition
        Action deleteAction = ActionBuilder.actionDeleteSelected(selector, environment(), actionLocale());
        // The action calls createForm on this object through a MethodInvocation that names it by
        // string, so that literal must match the method name.
        Action createAction = new PreferencedGenericAction("createAction",
                new Property("MenuItemIcon", ResourceManager.getIcon("cool/plus.png")),
                new Property("SmallIcon", ResourceManager.getIcon("cool/plus.png")),
                new MethodInvocation(this, "createForm")
        );

        ActionBuilder.enableWhenItemSelected(userSelector,createAction);
        top.add(Swing.toolBar(false, new Object[]{createAction,deleteAction}), BorderLayout.WEST);
        return selector;
    }

    /**
     * Shows a dialog that adds a designer role to the selected user.
     */
    public void createForm() {
        // Document-modal dialog owned by the pane's window; setVisible at the end blocks until the
        // dialog is disposed.
        final JDialog addRoleDialog = new JDialog(SwingUtilities.getWindowAncestor(selector.getPane()), Dialog.ModalityType.DOCUMENT_MODAL);
        addRoleDialog.setTitle(Language.getText("roles.creation"));
        // The combo offers DesignerRoles.ALL but is editable, so any typed text can be submitted
        // as a role name.
        final JComboBox jComboBox = new JComboBox<>(DesignerRoles.ALL);
        jComboBox.setEditable(true);
        addRoleDialog.setLayout(new FlowLayout());
        addRoleDialog.add(jComboBox);
        addRoleDialog.add(new JButton(new ExtendedAction(new Property("SmallIcon", ResourceManager.getIcon("cool/plus.png"))) {
            public void actionPerformed(ActionEvent e) {
                String selectedRole = (String)jComboBox.getSelectedItem();
                // Accepts role names of 1 to 20 characters: a 20-character name is saved, while a
                // 21-character or empty one shows the error message and leaves the dialog open.
                if (selectedRole.length() >0 && selectedRole.length() < 21) {
                    try {
                        // The role is created as a transitory object in this type's pool, made
                        // permanent, then given its user and systemId, and everything is committed
                        // together. On an OmeaException the shared context's pending changes are
                        // cancelled, so the half-built role is not left behind, and the dialog
                        // stays open.
                        OmeaObject newDesignerRole = environment().sharedLocalContext()
                                .newTransitoryObject(Queries.all(environment().pool(type())));
                        newDesignerRole.makePermanent();
                        newDesignerRole.setReference("user", userSelector.getSelectedItem());
                        newDesignerRole.setAttribute("systemId", selectedRole);
                        environment().sharedLocalContext().commitChanges();
                        // The new role is selected in the list before the dialog closes.
                        selector.setSelectedItem(newDesignerRole.getId());
                        addRoleDialog.dispose();
                    } catch (OmeaException ex) {
                        environment().sharedLocalContext().cancelChanges();
                        ex.printStackTrace();
                        Messages.showErrorMessage(ex);
                    }
                } else {
                    JOptionPane.showMessageDialog(addRoleDialog,
                            Language.getText("roles.wrongDesignerRoleName"),
                            Language.getText("roles.wrongDesignerRoleName-title"),
                            JOptionPane.ERROR_MESSAGE,
                            ResourceManager.getIcon("basic/error.png"));
                }
            }
        }));
        addRoleDialog.pack();
        addRoleDialog.setLocationRelativeTo(SwingUtilities.getWindowAncestor(selector.getPane()));
        addRoleDialog.setVisible(true);
    }

    /**
     * Creates selection pane for given user selector.
     * @param userSelector source of filter
     * @return selector for designer roles of the selected user
     */
    public Selector<OmeaObjectId> createSelectionPane(Selector<OmeaObjectId> userSelector) {
        return createFilteredListSelector(userSelector);
    }

    /**
     * Lazily created on first use from type() and reused by every later action.
     */
    private ActionLocale actionLocale = null;
    private ActionLocale actionLocale() {
        if (actionLocale == null)
            actionLocale = new DefaultActionLocale(type());
        return actionLocale;
    }

}
