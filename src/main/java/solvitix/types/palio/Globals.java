/*
 * Defines the globals type: named parameters, each holding a value, a default value and a
 * description. createSelectionPane builds a table of all parameters sorted by key, with a refresh
 * action and, unless it is read-only, create, delete and edit actions. Creation opens a modal
 * CreateParameterFrame built from createForm(false), which includes the name field. The edit
 * action gets its form from createForm with true, which leaves the name out because the name is
 * the object's key. On save, the object is created under the entered name, filled from the form
 * and committed on the shared local context; on error the pending changes are cancelled.
 */
package solvitix.types.palio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import solvitix.util.DefaultActionLocale;

import palio.application.gui.CommonTable;
import palio.application.gui.FormUtils;
import palio.application.gui.OmeaTypeColumnModel;
import palio.application.gui.StandardFormFrame;
import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.ActionLocale;
import palio.application.util.CommonsLanguage;
import palio.application.util.DataTransfer;
import palio.application.util.Messages;

import torn.dynamic.Dynamic;
import torn.dynamic.Factory;
import torn.dynamic.MethodInvocation;
import torn.gui.GUIUtils;
import torn.gui.form.FlowFormLayout;
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.gui.frame.WindowPopupManager;
import torn.gui.frame.WindowPopupProxy;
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
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TableSelector;
import torn.omea.gui.swing.ObjectTransferBorder;
import torn.omea.gui.swing.SwingModels;
import torn.omea.utils.OmeaLogger;
import torn.util.Function;
import torn.util.ResourceManager;

/**
 * Handles global parameters.
 */
public class Globals extends PalioType {
    public Globals(PalioEnvironment env) {
        super(env, "globals");
    }

    /**
     * The key is the title, the value is the info line and the description is the hint; the tree
     * flag is not used.
     */
    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        MatrixPresentation<OmeaObjectId> content = new MatrixPresentation<>(space());
        content.setTitle(key(String.class));
        content.setInfo(attribute("value", String.class));
        content.setHint(attribute("description", String.class));
        return content;
    }

    private Selector<OmeaObjectId> createSelector(boolean readOnly) {
        // Table creation
        OmeaObjectSetModel set = all();
        // Rows are sorted ascending by their key string.
        ObjectListModel<OmeaObjectId> list = new SetBasedListModel<OmeaObjectId>(set, key(String.class), Comparators.default_ascending);
        OmeaTypeColumnModel content = new OmeaTypeColumnModel(this);
        // The name column reads the object key. The other three columns read attributes named like
        // the form fields in createForm, so those names must stay in step.
        content.addKey(CommonsLanguage.getText("generics.name"), String.class);
        content.addAttribute(CommonsLanguage.getText("generics.value"), "value", String.class);
        content.addAttribute(CommonsLanguage.getText("generics.default_value"), "default_value", String.class);
        content.addAttribute(CommonsLanguage.getText("generics.description"), "description", String.class);

        CommonTable jTable = new CommonTable(SwingModels.createTable(list, content));
        ObjectTransferModel allTransfers = OmeaModels.compoundTransferModels(list, content);

        // Common initialization
        JLabel header = new JLabel(lang("title"));
        header.setHorizontalAlignment(JLabel.CENTER);
        JPanel top = Swing.borderHorizontal(2, null, header, Swing.toolBar(false,
                new Object[]{ActionBuilder.defaultRefreshAction(set)}));
        top.setPreferredSize(new Dimension(26, 26));

        // Initialize selector - pane etc.
        TableSelector<OmeaObjectId> selector = new TableSelector(jTable,
                Swing.borderVertical(2, top, new ObjectTransferBorder(new JScrollPane(jTable), allTransfers), null),
                list, set);
        OmeaLogger.showTransferErrors(selector.getPane(), allTransfers);
        selector.setAutoSelectionEnabled(false);

        // Tool bar initialization
        if (!readOnly) {
        Action deleteAction = ActionBuilder.actionDeleteSelected(selector,
                environment(),
                actionLocale()
        );
        Action createAction = ActionBuilder.actionCreate(
                selector,
                creationFunction(selector),
                actionLocale()
        );
        // The edit form comes from a factory that names createForm by string with true as its
        // argument, so that method's name and parameter must match this call.
        Action editAction = ActionBuilder.actionEditForm(
                selector,
                type(),
                environment(),
                Dynamic.factory(new MethodInvocation(this, "createForm"), true),
                actionLocale()
        );

        top.add(Swing.toolBar(false, new Object[]{createAction, deleteAction, editAction}), BorderLayout.WEST);
        }
        return selector;
    }

    /**
     * When edition is false, a name field comes first and becomes the new object's key in
     * performAction. Edits omit it because an existing object's key is not changed through the
     * form.
     */
    public Form createForm(boolean edition) {
        StandardForm form = new StandardForm(new FlowFormLayout());
        if (!edition) {
            FormUtils.addStringField(form, "name", CommonsLanguage.getText("generics.name"), true, 50);
            form.nextLine();
        }
        FormUtils.addStringField(form, "value", CommonsLanguage.getText("generics.value"), false, 200);
        form.nextLine();
        FormUtils.addStringField(form, "default_value", CommonsLanguage.getText("generics.default_value"), false, 200);
        form.nextLine();
        FormUtils.addTextAreaField(form, "description", CommonsLanguage.getText("generics.description"), false, 500);
        form.nextLine();

        return form;

    }

    public Selector createSelectionPane(boolean readOnly) {
        return createSelector(readOnly);
    }

    private ActionLocale actionLocale = null;

    private ActionLocale actionLocale() {
        if (actionLocale == null)
            actionLocale = new DefaultActionLocale(type());
        return actionLocale;
    }


    /**
     * The returned function opens the creation window through a popup proxy. The proxy is built
     * with the handler itself as its Factory, whose createObject supplies a CreateParameterFrame
     * for the given selector.
     */
    public Function creationFunction(final Selector<OmeaObjectId> selector) {
        class Handler extends Function implements Factory {
            final WindowPopupProxy popupProxy = WindowPopupManager.reuseOneWindow(this);

            public Handler() {
                // Declares a function of zero arguments, matching the parameterless invoke below.
                super(0);
            }

            @Override
            public Object invoke() {
                popupProxy.popupWindow();
                return null;
            }

            public Object createObject() {
                return new CreateParameterFrame(selector.getPane(), selector);
            }
        }
        return new Handler();
    }

    private class CreateParameterFrame extends StandardFormFrame {
        private final Selector<OmeaObjectId> selector;
        private final Form form;

        public CreateParameterFrame(Component parent, Selector<OmeaObjectId> selector) {
            super(Globals.this.actionLocale().creation(), 75);
            this.selector = selector;
            // The form is built once per frame in creation mode, so it includes the name field
            // that performAction reads.
            this.form = Globals.this.createForm(false);

            setModal(true);
            setParentFrameFromComponent(parent);
            setupFrame();
            pack();
            // If the parent sits inside a viewport, the frame is centred on the viewport instead
            // of on the inner component.
            if (parent.getParent() instanceof JViewport)
                parent = parent.getParent();
            GUIUtils.centerOn(this, parent);
        }

        protected Form createForm() {
            return form;
        }

        protected boolean performAction() {
            try {
                String name = (String) getForm().getField("name");
                // The object id is derived from the entered name in this type's pool, so the key
                // equals the name. The form values are then copied onto the object and committed.
                // On an OmeaException the pending changes are cancelled, the error is shown and
                // false is returned without reaching close.
                OmeaObject newObject = environment().sharedLocalContext().newTransitoryObject(
                        Queries.is(pool().getObjectId(name))
                );
                newObject.makePermanent();
                DataTransfer.exportDataToObject(newObject, getForm());
                environment().sharedLocalContext().commitChanges();
                // The frame closes before the new row is selected in the table.
                close();
                selector.setSelectedItem(newObject.getId());
                return true;
            } catch (OmeaException ex) {
                environment().sharedLocalContext().cancelChanges();
                Messages.showErrorMessage(ex);
                return false;
            }
        }
    }

    @Override
    public Icon getIcon() {
        // Fixed icon for the globals type, loaded through ResourceManager.
        return ResourceManager.getIcon("cool/parameters.png");
    }
}
