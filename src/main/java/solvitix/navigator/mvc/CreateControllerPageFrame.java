/*
 * Builds a dialog pane for defining a controller: a class name, a list of request handlers, and
 * for each handler its parameters, views and privileges. Every widget edit is written straight
 * into one ControllerData instance and then calls revalidateForm. validateFields reports the first
 * problem to the status bar. The handler picked in the list is cached in selectedRequestHandler,
 * and requestHandlerSelected rebinds the detail widgets to it. On confirm, executeAction creates
 * any missing view objects, then finds or creates the privileges, then a Groovy object holding the
 * generated controller source, a page using that object as its body, and the page-privilege links,
 * committing each step separately in the environment's shared local context.
 */
package solvitix.navigator.mvc;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import solvitix.gui.OkCancelFormsPane;
import solvitix.main.Navigation;
import solvitix.navigator.mvc.model.ControllerData;
import solvitix.types.palio.ObjectTypes;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.AbstractDocumentListener;
import solvitix.util.Language;

import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.BOLikeContext;
import palio.application.util.Messages;
import palio.services.designer.PalioMetaData;

import torn.dynamic.MethodInvocation;
import torn.gui.DataModels;
import torn.gui.GenericAction;
import torn.gui.input.InputDialog;
import torn.gui.input.InputElement;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.WrappedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.swing.SwingFactory;
import torn.omea.gui.swing.SwingModels;
import torn.omea.utils.JavaUtils;
import torn.util.ResourceManager;

/**
 * Constructor-created widgets edit controllerData in place; their placement is defined separately
 * in defineLayout, and the final objects are only written to the environment by executeAction.
 */
public class CreateControllerPageFrame extends OkCancelFormsPane {
    /**
     * Tab indices must match the order in which defineLayout adds the tabs (parameters, view,
     * privileges), because the generic add and remove handlers switch on the selected tab index.
     */
    private static final int TAB_PARAMETERS = 0;
    private static final int TAB_VIEW = 1;
    private static final int TAB_PRIVILEGES = 2;

    /**
     * Table model shown while no handler is selected; at that time the generic add and remove
     * buttons are disabled by setRequestHandlerPanelEnabled.
     */
    private static final TableModel EMPTY_REQUEST_PARAMS_TABLE_MODEL = new RequestParamsTableModel(new LinkedList<ControllerData.RequestParam>());


    /**
     * Attached to each parameters table model that requestHandlerSelected installs, so cell edits,
     * row inserts and row deletes all revalidate the form.
     */
    private final TableModelListener sharedTableModelListener;

    private final JTextField classNameField;
    private final WrappedListModel<ControllerData.RequestHandler> requestHandlersModel;
    private final AbstractPresentation<ControllerData.RequestHandler> requestHandlersPresentation;
    private final ListSelector<ControllerData.RequestHandler> requestHandlerSelector;
    private final JButton addRequestHandlerButton;
    private final JButton removeRequestHandlerButton;
    private final JTextField requestHandlerMethodNameField;
    private final JCheckBox isDefaultHandlerField;
    private final JTabbedPane requestHandlerPropertiesTabs;
    private final JTable requestParamsTable;
    private final WrappedListModel<String> privsModel;
    private final ListSelector<String> privSelector;
    private final WrappedListModel<String> viewsModel;
    private final ListSelector<String> viewSelector;
    private final JButton requestHandlerGenericAddActionButton;
    private final JButton requestHandlerGenericRemoveActionButton;
    private final JLabel statusBar;


    /**
     * The parent id becomes the "type" reference of every object, page and privilege created here.
     */
    private final PalioEnvironment env;
    private final OmeaObjectId parent;
    /**
     * Used as the initial controller class name and as the prefilled text of the add-view and
     * add-privilege dialogs.
     */
    private final String defaultCodePrefix;
    private final ControllerData controllerData;

    /**
     * Handler currently bound to the detail widgets, or null when nothing is selected; the
     * method-name and default-flag handlers do nothing while it is null.
     */
    private ControllerData.RequestHandler selectedRequestHandler;

    public CreateControllerPageFrame(final PalioEnvironment env, final OmeaObjectId parent, final String defaultCodePrefix) {
        super(Language.getText("mvc.title"));

        this.env = env;
        this.parent = parent;
        this.defaultCodePrefix = defaultCodePrefix;

        controllerData = new ControllerData();
        // The class name starts as the code prefix, so the name field below shows that prefix from
        // the start.
        controllerData.setClassName(defaultCodePrefix);

        classNameField = new JTextField(controllerData.getClassName());
        // Any insert, remove or change in the name field copies the text into controllerData and
        // refreshes the title and validation.
        classNameField.getDocument().addDocumentListener(new AbstractDocumentListener() {
            @Override
            protected void documentUpdate(final DocumentEvent e) {
                controllerClassNameChanged();
            }
        });

        // The list model is built over the handler list returned by controllerData, which is the
        // same ControllerData later passed to the generator in executeAction.
        requestHandlersModel = new WrappedListModel(Spaces.javaClass(ControllerData.RequestHandler.class), controllerData.getRequestHandlers());
        // The list shows each handler by its method name.
        requestHandlersPresentation = new AbstractPresentation<ControllerData.RequestHandler>() {
            @Override
            public String getTitle(final ControllerData.RequestHandler object) {
                return object.getMethodName();
            }

            // the default handler is shown in bold
            public int getStyle(final ControllerData.RequestHandler object) {
                return object.isDefaultHandler() ? Font.BOLD : Font.PLAIN;
            }
        };
        requestHandlerSelector = SwingFactory.createListSelector(requestHandlersModel, requestHandlersPresentation, null, false);
        // Single selection with auto-selection keeps at most one handler selected, which matches
        // the single selectedRequestHandler field.
        requestHandlerSelector.setAutoSelectionEnabled(true);
        requestHandlerSelector.setMultipleSelectionEnabled(false);
        // Every selection change rebinds the detail widgets to the newly selected handler.
        requestHandlerSelector.addObjectSelectionListener(new SelectedObjectListener<ControllerData.RequestHandler>() {
            public void selectedObjectChanged(final ControllerData.RequestHandler previous, final ControllerData.RequestHandler next) {
                requestHandlerSelected();
            }
        });
        // The action invokes the method whose name is given as a string, so renaming
        // addRequestHandler means changing this string as well.
        addRequestHandlerButton = new JButton(new GenericAction(
                Language.getText("mvc.add-request-handler"),
                new MethodInvocation(this, "addRequestHandler")
        ));
        final GenericAction removeRequestHandlerAction = new GenericAction(
                Language.getText("mvc.remove-request-handler"),
                new MethodInvocation(this, "removeRequestHandler")
        );
        // The remove action is enabled only while a handler is selected in the list.
        ActionBuilder.enableWhenItemSelected(requestHandlerSelector, removeRequestHandlerAction);
        removeRequestHandlerButton = new JButton(removeRequestHandlerAction);

        requestHandlerMethodNameField = new JTextField();
        requestHandlerMethodNameField.getDocument().addDocumentListener(new AbstractDocumentListener() {
            @Override
            protected void documentUpdate(final DocumentEvent e) {
                requestHandlerMethodNameChanged();
            }
        });

        // Toggling the checkbox runs isDefaultHandlerFlagChanged, named here by string.
        isDefaultHandlerField = new JCheckBox(new GenericAction(
                Language.getText("mvc.default-request-handler"),
                new MethodInvocation(this, "isDefaultHandlerFlagChanged")
        ));

        requestHandlerPropertiesTabs = new JTabbedPane();


        // The types offered for a request parameter; the combo box becomes the cell editor for
        // columns whose class is Class.
        final JComboBox paramTypeEditor = new JComboBox(DataModels.createComboBoxModel(new Class[]{
                String.class,
                Long.class,
                Boolean.class,
                Date.class,
                Object[].class,
                byte[].class
        }));

        // Shows a type by its simple name, so String.class appears as "String" and byte[].class as
        // "byte[]".
        final AbstractPresentation<Class<?>> paramTypePresentation = new AbstractPresentation<Class<?>>() {
            @Override
            public String getTitle(final Class<?> object) {
                return object.getSimpleName();
            }
        };

        paramTypeEditor.setRenderer(SwingModels.createListRenderer(paramTypePresentation));

        requestParamsTable = new JTable();
        // These apply to the type column because its values are Class objects. For example,
        // String.class has the runtime class Class.class, and getColumnClass reports that class.
        requestParamsTable.setDefaultRenderer(Class.class, SwingModels.createTableRenderer(paramTypePresentation));
        requestParamsTable.setDefaultEditor(Class.class, new DefaultCellEditor(paramTypeEditor));

        // Empty until a handler is selected; requestHandlerSelected then sets the handler's
        // privilege list into this model.
        privsModel = new WrappedListModel(Spaces.string(), Collections.emptyList());
        privSelector = SwingFactory.createListSelector(privsModel, null, null, false);
        privSelector.setMultipleSelectionEnabled(false);
        privSelector.setAutoSelectionEnabled(true);

        // Likewise empty until requestHandlerSelected sets the selected handler's view list into
        // it.
        viewsModel = new WrappedListModel(Spaces.string(), Collections.emptyList());
        viewSelector = SwingFactory.createListSelector(viewsModel, null, null, false);
        viewSelector.setMultipleSelectionEnabled(false);
        viewSelector.setAutoSelectionEnabled(true);

        // One add and one remove button serve all three detail tabs; the invoked methods decide
        // what to act on from the selected tab.
        requestHandlerGenericAddActionButton = new JButton(new GenericAction(
                Language.getText("mvc.request-handler-generic-add"),
                new MethodInvocation(this, "requestHandlerGenericAddActionPerformed")
        ));
        requestHandlerGenericRemoveActionButton = new JButton(new GenericAction(
                Language.getText("mvc.request-handler-generic-remove"),
                new MethodInvocation(this, "requestHandlerGenericRemoveActionPerformed")
        ));

        sharedTableModelListener = new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                revalidateForm();
            }
        };

        statusBar = new JLabel();

        // Brings the detail widgets into line with the initial selection, leaving them empty and
        // disabled when no handler is selected.
        requestHandlerSelected();

        setDisposeAllOnWindowDispose(true);
    }

    /**
     * Produces the base title alone for an empty class name, otherwise the base title plus " - "
     * and the name, for example "... - Orders" when the field holds "Orders".
     */
    private void updateFrameTitle() {
        String title = Language.getText("mvc.title");

        final String classNameText = classNameField.getText();

        if(!JavaUtils.isEmpty(classNameText)) {
            title += " - " + classNameText;
        }

        setTitle(title);
    }

    /**
     * Creates an entry of the "objects" kind under parent with the given type, code and name, and
     * commits it. When content is non-null, the code follows the new object's "tag" reference and
     * sets content there in a second commit. On an OmeaException the pending changes are cancelled
     * and the exception is rethrown; nothing here removes an object whose first commit already
     * went through.
     */
    private OmeaObjectId createObject(final OmeaObjectId objectType, final String code, final String name, final String content) throws OmeaException {
        final BOLikeContext context = env.sharedLocalContext();

        try {
            // A transitory object is created first and made permanent before its references and
            // attributes are set; the commit below then stores it.
            OmeaObject newObject = context.newTransitoryObject(Queries.all(PalioMetaData.objects()));

            newObject.makePermanent();

            newObject.setReference("type", parent);
            newObject.setReference("object-type", objectType);
            newObject.setAttribute("code", code);
            newObject.setAttribute("name", name);

            context.commitChanges();

            if(content != null) {
                // The committed object is fetched again by id to read its "tag" reference, and
                // that tagged object is opened for editing to receive the content.
                context.getEditable(
                        context.get(newObject.getId()).getReference("tag")
                ).setAttribute("content", content);

                context.commitChanges();
            }

            return newObject.getId();
        }
        catch(OmeaException e) {
            context.cancelChanges();
            throw e;
        }
    }

    /**
     * Creates a page under parent whose "body" reference is bodyId and commits it; the protected
     * flag is passed in by executeAction. Failure cancels pending changes and rethrows.
     */
    private OmeaObjectId createPage(final OmeaObjectId bodyId, final String code, final String name, final boolean isProtected) throws OmeaException {
        final BOLikeContext context = env.sharedLocalContext();

        try {
            OmeaObject newPage = context.newTransitoryObject(Queries.all(PalioMetaData.pages()));

            newPage.makePermanent();

            newPage.setReference("type", parent);
            newPage.setReference("body", bodyId);
            newPage.setAttribute("code", code);
            newPage.setAttribute("name", name);
            newPage.setAttribute("protected", isProtected);

            context.commitChanges();

            return newPage.getId();
        }
        catch(OmeaException e) {
            context.cancelChanges();
            throw e;
        }
    }

    /**
     * Creates a privilege with the given code and name under parent in one commit; pending changes
     * are cancelled on failure before rethrowing.
     */
    private OmeaObjectId createPriv(final String code, final String name) throws OmeaException {
        final BOLikeContext context = env.sharedLocalContext();

        try {
            OmeaObject newPriv = context.newTransitoryObject(Queries.all(PalioMetaData.privs()));

            newPriv.makePermanent();

            newPriv.setReference("type", parent);
            newPriv.setAttribute("code", code);
            newPriv.setAttribute("name", name);

            context.commitChanges();

            return newPriv.getId();
        }
        catch(OmeaException e) {
            context.cancelChanges();
            throw e;
        }
    }

    /**
     * A link between a page and a privilege is identified by the pair id from the "pages privs"
     * pool; creating a transitory object for that id and making it permanent records the link.
     */
    private void createPagePriv(final OmeaObjectId page, final OmeaObjectId priv) throws OmeaException {
        final PairPool pagesPrivs = (PairPool) PalioMetaData.getInstance().getPool("pages privs");

        final BOLikeContext context = env.sharedLocalContext();

        try {
            context.newTransitoryObject(Queries.is(pagesPrivs.getObjectId(page, priv))).makePermanent();

            context.commitChanges();
        }
        catch(OmeaException e) {
            context.cancelChanges();
            throw e;
        }
    }

    /**
     * Returns true once everything is created, or shows the error and returns false. The order
     * matters: views first, then privileges (their ids are needed for links), then the controller
     * body, then the page that references it, then the links. Because each helper commits on its
     * own, an error part-way leaves the earlier objects in the environment.
     */
    @Override
    public boolean executeAction() {
        try {
            // A view code is skipped when the environment's code map already knows it or a query
            // finds an object with that code; only the remaining codes become new jPalio classic
            // objects without content.
            for (String objectCode : controllerData.getUsedObjects()) {
                if (env.codeToObject().contains(objectCode)) {
                    continue;
                }

                final QueryResult existingObject = env.context().select(Queries.isEqual(
                        OmeaFunctions.attribute(PalioMetaData.objects(), "code"),
                        OmeaFunctions.fixed(objectCode)
                ));

                if (existingObject.hasNext()) {
                    continue;
                }

                createObject(ObjectTypes.jPalioClassicId, objectCode, "MVC view generated for controller " + controllerData.getClassName(), null);
            }

            // Ids of the privileges to link to the page, whether found by code or newly created.
            final Collection<OmeaObjectId> generatedOrExistingPrivs = new ArrayList<>();

            // Each privilege code is looked up by its code attribute; the first match is reused,
            // otherwise a new privilege is created.
            for (String privCode : controllerData.getUsedPrivs()) {
                final QueryResult existingPriv = env.context().select(Queries.isEqual(
                        OmeaFunctions.attribute(PalioMetaData.privs(), "code"),
                        OmeaFunctions.fixed(privCode)
                ));

                if (existingPriv.hasNext()) {
                    generatedOrExistingPrivs.add(existingPriv.next().getId());
                }
                else {
                    generatedOrExistingPrivs.add(createPriv(privCode, "Privilege for MVC for controller " + controllerData.getClassName()));
                }
            }

            // The controller source comes from ControllerGenerator and is stored as a Groovy
            // object whose code is the class name; the page gets the same code.
            final OmeaObjectId controllerBody = createObject(ObjectTypes.groovyId, controllerData.getClassName(), "Generated MVC controller", ControllerGenerator.generateController(controllerData));
            // The page is marked protected only when at least one privilege will be linked to it.
            final OmeaObjectId controllerPage = createPage(controllerBody, controllerData.getClassName(), "Page connected to MVC controller " + controllerData.getClassName(), !generatedOrExistingPrivs.isEmpty());

            for (OmeaObjectId privToConnectToPage : generatedOrExistingPrivs) {
                createPagePriv(controllerPage, privToConnectToPage);
            }

            return true;
        }
        catch(OmeaException e) {
            Messages.showErrorMessage(e);
            return false;
        }
    }

    /**
     * Returns null when the form is valid, otherwise the error text, which is also shown in red in
     * the status bar. Checks run in order and stop at the first failure: the ControllerValidator
     * result (its message key is translated with its parameters), then an existing object with the
     * class name as code, then an existing page with that code. On success the status bar shows
     * "OK" in green.
     */
    @Override
    public Object validateFields() {
        final ControllerValidator.ValidationResult validationResult = ControllerValidator.validate(controllerData);

        if(!validationResult.isValid()) {
            final String message = Language.getText(validationResult.getMessage(), validationResult.getMessageParams());

            setStatusBarErrorMessage(message);
            return message;
        }

        if(env.codeToObject().contains(controllerData.getClassName())) {
            setStatusBarErrorMessage("Controller class already exists");
            return "Controller class already exists";
        }

        if(env.codeToPage().contains(controllerData.getClassName())) {
            setStatusBarErrorMessage("Specified page already exists");
            return "Specified page already exists";
        }

        setStatusBarMessage("OK");
        return null;
    }

    @Override
    public DefaultFormBuilder defineLayout() {
        // Five columns: right-aligned labels, a gap, a growing field column, a gap, and a button
        // column at the right.
        final DefaultFormBuilder builder = new DefaultFormBuilder(
                new FormLayout(
                        "right:p, 4dlu, fill:200dlu:grow, 4dlu, fill:p",
                        ""
                )
        );

        // The label takes the first column and the name field spans the remaining three columns.
        builder.append(Language.getText("mvc.controller-class-name"), classNameField, 3);

        builder.appendSeparator(Language.getText("mvc.request-handlers"));
        builder.nextLine();
        // The growing row lets the handler list take extra vertical space.
        builder.appendRow("fill:100dlu:grow");
        // The list spans the label, gap and field columns, so the add and remove buttons land in
        // the last column.
        builder.append(requestHandlerSelector.getPane(), 3);
        builder.append(createAddRemoveButtonPane(addRequestHandlerButton, removeRequestHandlerButton));
        builder.nextLine();

        builder.appendUnrelatedComponentsGapRow();
        builder.nextLine();

        builder.append(Language.getText("mvc.request-handler-method-name"), requestHandlerMethodNameField);
        builder.append(isDefaultHandlerField);
        builder.nextLine();

        builder.appendSeparator(Language.getText("mvc.request-handler-details"));
        builder.nextLine();
        // The details row also grows, sharing extra height with the handler list.
        builder.appendRow("fill:default:grow");
        builder.append(requestHandlerPropertiesTabs, 3);

        // Tabs are added in the order of the TAB_ constants, which the generic add and remove
        // handlers rely on.
        requestHandlerPropertiesTabs.addTab(
                Language.getText("mvc.request-handler-params"),
                ResourceManager.getIcon("cool/table.gif"),
                createScrollPane(requestParamsTable, 400, 150)
        );
        requestHandlerPropertiesTabs.addTab(
                Language.getText("mvc.request-handler-view"),
                ResourceManager.getIcon("small/objects.png"),
                viewSelector.getPane()
        );
        requestHandlerPropertiesTabs.addTab(
                Language.getText("mvc.request-handler-privs"),
                ResourceManager.getIcon("cool/key.png"),
                privSelector.getPane()
        );

        // The generic add and remove buttons act on whichever detail tab is selected.
        builder.append(createAddRemoveButtonPane(requestHandlerGenericAddActionButton, requestHandlerGenericRemoveActionButton));
        builder.nextLine();

        builder.append(statusBar, 3);

        return builder;
    }

    /**
     * Stacks the add button above the remove button in a single growing column.
     */
    private static JPanel createAddRemoveButtonPane(final JButton addButton, final JButton removeButton) {
        final DefaultFormBuilder builder = new DefaultFormBuilder(
                new FormLayout(
                        "fill:p:grow",
                        ""
                )
        );

        builder.append(addButton);
        builder.nextLine();
        builder.append(removeButton);
        builder.nextLine();

        return Swing.borderVertical(4, builder.getPanel(), null, null);
    }

    /**
     * Removes the selected handler from the list model, if one is selected, and then revalidates.
     */
    public void removeRequestHandler() {
        final Object selectedRequestHandler = requestHandlerSelector.getSelectedItem();

        if(selectedRequestHandler instanceof ControllerData.RequestHandler) {
            requestHandlersModel.removeObject((ControllerData.RequestHandler) selectedRequestHandler);
        }

        revalidateForm();
    }

    /**
     * Asks for a method name; an empty or cancelled input adds nothing. The new handler gets only
     * its method name, is appended to the list and is selected at once, so its details show for
     * editing.
     */
    public void addRequestHandler() {
        final String methodName = (String) InputDialog.getUserInput(this, Language.getText("mvc.add-request-handler-title"), Navigation.createStringInput());

        if(JavaUtils.isEmpty(methodName)) {
            return;
        }

        final ControllerData.RequestHandler requestHandler = new ControllerData.RequestHandler();
        requestHandler.setMethodName(methodName);

        requestHandlersModel.addObject(requestHandler);
        requestHandlerSelector.setSelectedItem(requestHandler);

        revalidateForm();
    }

    /**
     * Reads the selection and either loads the handler's method name, default flag, view list,
     * privilege list and parameters into the detail widgets, or clears them. A new table model is
     * created for each selection over the handler's own parameter list, so row edits change that
     * handler directly, and the shared listener is attached to it.
     */
    private void requestHandlerSelected() {
        selectedRequestHandler = requestHandlerSelector.getSelectedItem();

        if(selectedRequestHandler != null) {
            requestHandlerMethodNameField.setText(selectedRequestHandler.getMethodName());
            isDefaultHandlerField.setSelected(selectedRequestHandler.isDefaultHandler());
            viewsModel.setWrapped(selectedRequestHandler.getView());
            privsModel.setWrapped(selectedRequestHandler.getPrivs());

            requestParamsTable.setModel(new RequestParamsTableModel(selectedRequestHandler.getParams()));
            requestParamsTable.getModel().addTableModelListener(sharedTableModelListener);
        }
        else {
            requestHandlerMethodNameField.setText("");
            isDefaultHandlerField.setSelected(false);
            viewsModel.setWrapped(Collections.emptyList());
            privsModel.setWrapped(Collections.emptyList());
            requestParamsTable.setModel(EMPTY_REQUEST_PARAMS_TABLE_MODEL);
        }

        // The detail widgets are usable only while a handler is selected.
        setRequestHandlerPanelEnabled(selectedRequestHandler != null);
    }

    /**
     * Called on every edit of the class-name field.
     */
    private void controllerClassNameChanged() {
        controllerData.setClassName(classNameField.getText());
        updateFrameTitle();
        revalidateForm();
    }

    /**
     * Writes the edited method name into the selected handler and tells the list presentation that
     * the handler changed, so its entry shows the new name.
     */
    private void requestHandlerMethodNameChanged() {
        if(selectedRequestHandler != null) {
            selectedRequestHandler.setMethodName(requestHandlerMethodNameField.getText());
            requestHandlersPresentation.objectChanged(selectedRequestHandler);
            revalidateForm();
        }
    }

    /**
     * Copies the checkbox state into the selected handler; objectChanged redraws its list entry,
     * which is shown in bold while it is the default handler.
     */
    public void isDefaultHandlerFlagChanged() {
        if(selectedRequestHandler != null) {
            selectedRequestHandler.setDefaultHandler(isDefaultHandlerField.isSelected());
            requestHandlersPresentation.objectChanged(selectedRequestHandler);
            revalidateForm();
        }
    }

    /**
     * Enables or disables every widget that edits the selected handler, including the generic add
     * and remove buttons.
     */
    private void setRequestHandlerPanelEnabled(final boolean enabled) {
        requestHandlerMethodNameField.setEnabled(enabled);
        isDefaultHandlerField.setEnabled(enabled);

        requestParamsTable.setEnabled(enabled);
        viewSelector.getControl().setEnabled(enabled);
        privSelector.getControl().setEnabled(enabled);

        requestParamsTable.setEnabled(enabled);

        requestHandlerGenericAddActionButton.setEnabled(enabled);
        requestHandlerGenericRemoveActionButton.setEnabled(enabled);

        requestHandlerPropertiesTabs.setEnabled(enabled);
    }

    /**
     * A green icon marks a normal status; setStatusBarErrorMessage uses a red one.
     */
    private void setStatusBarMessage(final String statusBarMessage) {
        statusBar.setText(statusBarMessage);
        statusBar.setIcon(ResourceManager.getIcon("cool/light-green.gif"));
    }

    private void setStatusBarErrorMessage(final String statusBarMessage) {
        statusBar.setText(statusBarMessage);
        statusBar.setIcon(ResourceManager.getIcon("cool/light-red.gif"));
    }

    /**
     * Dispatches on the selected detail tab. The view and privilege dialogs are prefilled with the
     * code prefix, and an empty answer or a code already in the list adds nothing. For example,
     * with prefix "shop_", entering "shop_list" twice adds it only once.
     */
    public void requestHandlerGenericAddActionPerformed() {
        switch(requestHandlerPropertiesTabs.getSelectedIndex()) {
            case TAB_PARAMETERS: {
                final String paramName = (String) InputDialog.getUserInput(this, Language.getText("mvc.add-param-title"), Navigation.createStringInput());

                if(JavaUtils.isEmpty(paramName)) {
                    return;
                }

                // A new parameter is a required String whose name and request name are both the
                // entered text. The cast holds because requestHandlerSelected only installs
                // RequestParamsTableModel instances. No revalidateForm is needed here, since the
                // row-insert event reaches sharedTableModelListener.
                final ControllerData.RequestParam requestParam = new ControllerData.RequestParam();
                requestParam.setParamName(paramName);
                requestParam.setType(String.class);
                requestParam.setRequestParamName(paramName);
                requestParam.setRequired(true);

                ((RequestParamsTableModel) requestParamsTable.getModel()).addRow(requestParam);

                break;
            }
            case TAB_VIEW: {
                final InputElement objectCodeInput = Navigation.createStringInput();
                objectCodeInput.setValue(defaultCodePrefix);

                final String objectCode = (String) InputDialog.getUserInput(this, Language.getText("mvc.add-view-title"), objectCodeInput);

                if(!JavaUtils.isEmpty(objectCode) && viewsModel.getIndex(objectCode) == -1) {
                    viewsModel.addObject(objectCode);
                }

                revalidateForm();

                break;
            }
            case TAB_PRIVILEGES: {
                final InputElement privCodeInput = Navigation.createStringInput();
                privCodeInput.setValue(defaultCodePrefix);

                final String privCode = (String) InputDialog.getUserInput(this, Language.getText("mvc.add-priv-title"), privCodeInput);

                if(!JavaUtils.isEmpty(privCode) && privsModel.getIndex(privCode) == -1) {
                    privsModel.addObject(privCode);
                }

                revalidateForm();

                break;
            }
        }
    }

    /**
     * Removes the selected parameter row, view or privilege from the selected tab's list; nothing
     * happens when that tab has no selection.
     */
    public void requestHandlerGenericRemoveActionPerformed() {
        switch(requestHandlerPropertiesTabs.getSelectedIndex()) {
            case TAB_PARAMETERS: {
                // getSelectedRow gives -1 with no selection. Deleting the row fires an event that
                // sharedTableModelListener turns into a revalidation.
                final int selectedIndex = requestParamsTable.getSelectedRow();

                if(selectedIndex == -1) {
                    return;
                }

                ((RequestParamsTableModel) requestParamsTable.getModel()).removeRow(selectedIndex);

                break;
            }
            case TAB_VIEW: {
                final String selectedView = viewSelector.getSelectedItem();

                if(selectedView == null) {
                    return;
                }

                viewsModel.removeObject(selectedView);

                revalidateForm();

                break;
            }
            case TAB_PRIVILEGES: {
                final String selectedPriv = privSelector.getSelectedItem();

                if(selectedPriv == null) {
                    return;
                }

                privsModel.removeObject(selectedPriv);

                revalidateForm();

                break;
            }
        }
    }

    /**
     * Shows a list of request parameters as a table with one row per parameter and six editable
     * columns, writing edits straight into the parameter objects.
     */
    private static class RequestParamsTableModel extends AbstractTableModel {
        private static final int COLUMN_NAME = 0;
        private static final int COLUMN_TYPE = 1;
        private static final int COLUMN_REQUEST_NAME = 2;
        private static final int COLUMN_VALUE = 3;
        private static final int COLUMN_REQUIRED = 4;
        private static final int COLUMN_FORMAT = 5;

        /**
         * Header texts are stored at the column-constant indices, so those constants fix the
         * column order and the array length fixes the column count.
         */
        private final static String[] columnNames;

        static {
            columnNames = new String[6];

            columnNames[COLUMN_NAME] = Language.getText("mvc.request-param-name");
            columnNames[COLUMN_TYPE] = Language.getText("mvc.request-param-type");
            columnNames[COLUMN_REQUEST_NAME] = Language.getText("mvc.request-param-request-name");
            columnNames[COLUMN_VALUE] = Language.getText("mvc.request-param-value");
            columnNames[COLUMN_REQUIRED] = Language.getText("mvc.request-param-required");
            columnNames[COLUMN_FORMAT] = Language.getText("mvc.request-param-format");
        }

        private final List<ControllerData.RequestParam> requestParamsList;

        /**
         * Keeps the given list itself, so addRow and removeRow change the caller's list.
         */
        RequestParamsTableModel(final List<ControllerData.RequestParam> list) {
            requestParamsList = list;
        }

        @Override
        public String getColumnName(final int column) {
            return columnNames[column];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return requestParamsList.size();
        }

        /**
         * Each column maps to one parameter property; an unknown column gives null.
         */
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            final ControllerData.RequestParam requestParam = requestParamsList.get(rowIndex);

            switch(columnIndex) {
                case COLUMN_NAME: return requestParam.getParamName();
                case COLUMN_TYPE: return requestParam.getType();
                case COLUMN_REQUEST_NAME: return requestParam.getRequestParamName();
                case COLUMN_VALUE: return requestParam.getValue();
                case COLUMN_REQUIRED: return requestParam.isRequired();
                case COLUMN_FORMAT: return requestParam.getFormat();
                default: return null;
            }
        }

        // the column class is taken from the value in the first row
        @Override
        public Class<?> getColumnClass(final int column) {
            // The type column yields a Class, so its class is Class.class and it gets the
            // combo-box editor; the required column yields a Boolean; a null value falls back to
            // Object.
            final Object value = getValueAt(0, column);
            return value != null ? value.getClass() : Object.class;
        }

        @Override
        public boolean isCellEditable(final int row, final int col) {
            // Every cell, including the type and required columns, can be edited.
            return true;
        }

        @Override
        public void setValueAt(final Object value, final int row, final int col) {
            // The value is cast to the property's type: Strings for the text columns, a Class for
            // the type and a Boolean for required. The update event then reaches
            // sharedTableModelListener.
            final ControllerData.RequestParam requestParam = requestParamsList.get(row);

            switch(col) {
                case COLUMN_NAME: requestParam.setParamName((String) value); break;
                case COLUMN_TYPE: requestParam.setType((Class) value); break;
                case COLUMN_REQUEST_NAME: requestParam.setRequestParamName((String) value); break;
                case COLUMN_VALUE: requestParam.setValue((String) value); break;
                case COLUMN_REQUIRED: requestParam.setRequired((Boolean) value); break;
                case COLUMN_FORMAT: requestParam.setFormat((String) value); break;
            }

            fireTableCellUpdated(row, col);
        }

        public void removeRow(final int row) {
            requestParamsList.remove(row);
            // The event is fired after the removal, with the removed index as both bounds.
            fireTableRowsDeleted(row, row);
        }

        public void addRow(final ControllerData.RequestParam requestParam) {
            requestParamsList.add(requestParam);
            // The new row is appended, so its index is the new size minus one; for example, a
            // third parameter goes in at row 2.
            fireTableRowsInserted(requestParamsList.size() - 1, requestParamsList.size() - 1);
        }
    }
}
