/*
 * Builds the object module of the designer: a navigator-driven selector on one side, and on the
 * other a split pane holding the content editor and the tabbed property features, with menus, a
 * toolbar and actions wired to them. Selection in the navigator's selector drives the editor,
 * which keeps the content editor's own selector in step. All edits go through one shared
 * ObjectEditContext that the save, cancel and enablement logic read. Import reads an exported
 * record file into one transaction that is committed only when every record succeeds. Read-only
 * mode applies when the session lacks the designer role, and it trims the menus and removes the
 * toolbar.
 */
package solvitix.modules;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvitix.editor.BrowseRequestHandler;
import solvitix.editor.ObjectContentEditor;
import solvitix.editor.features.BrowseObjectByCode;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.gui.GenericComponents;
import solvitix.gui.actions.CreateBackupPortalFileAction;
import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.gui.actions.upload.UploadAndExecutePortalFileAction;
import solvitix.main.Module;
import solvitix.model.palio.PalioModelExpression;
import solvitix.modules.functions.FunctionInfo;
import solvitix.modules.functions.FunctionManager;
import solvitix.modules.object.EditorHistoryFeature;
import solvitix.modules.object.FavoriteObjectsFastAccess;
import solvitix.modules.object.ModifiedObjectsFastAccess;
import solvitix.modules.object.ObjectEditContext;
import solvitix.modules.object.ObjectTabbedFeatures;
import solvitix.modules.object.PatchesFastAccess;
import solvitix.navigator.Navigator;
import solvitix.parts.FunctionParts;
import solvitix.parts.MediaParts;
import solvitix.parts.ObjectParts2;
import solvitix.parts.PageParts2;
import solvitix.parts.ParamParts;
import solvitix.parts.PrivParts;
import solvitix.parts.TextInsertable;
import solvitix.project.Session;
import solvitix.tools.export.ExportUtils;
import solvitix.tools.export.ObjectExporter;
import solvitix.tools.export.Record;
import solvitix.tools.export.RecordConsumer;
import solvitix.tools.relgraph.ObjectRelationshipTools;
import solvitix.tools.search.ObjectsFinder;
import solvitix.util.DescriptionResolver;
import solvitix.util.FileOperation;
import solvitix.util.Language;

import palio.application.gui.CommonFrame;
import palio.application.gui.SharedBorders;
import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.CommonsLanguage;
import palio.application.util.GUICreator;
import palio.application.util.Messages;
import palio.application.util.Navigable;
import palio.services.designer.PalioMetaData;

import pl.com.torn.jpalio.lang.classes.PalioClassRegistryException;

import torn.dynamic.Dynamic;
import torn.dynamic.MethodInvocation;
import torn.editor.context.StorageErrorHandler;
import torn.editor.context.StorageException;
import torn.gui.ButtonPane;
import torn.gui.GUIUtils;
import torn.gui.GenericAction;
import torn.gui.JRadioGroup;
import torn.gui.form.FieldValidators;
import torn.gui.form.StandardForm;
import torn.gui.frame.WindowPopupManager;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.framework.transaction.ErrorReportingEditableContextListener;
import torn.omea.framework.transaction.TransactionContext;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.prefs.Preferences;
import torn.util.CollectionUtils;
import torn.util.FileFormatException;
import torn.util.Property;
import torn.util.ResourceManager;
import torn.util.ValidationException;

/**
 * Module that shows and edits portal objects. It is also Navigable, so navigation requests end up
 * in showItem.
 */
public class ObjectManager extends Module implements Navigable {

    private final Navigator      navigator;
    private final Selector       objectSelector;
    private final Editor         objectEditor;
    private final ObjectContentEditor contentEditor;
    private final JSplitPane     split;
    /**
     * The single edit context shared by the navigator, content editor, tabs, finder and
     * relationship tools. Modification state, saving and reverting all go through it.
     */
    private final ObjectEditContext editContext;
    private final ObjectTabbedFeatures tabs;
    private final ObjectRelationshipTools relationship;
    
    
    public ObjectContentEditor getContentEditor() {
    	return contentEditor;
    }

    /**
     * Used when loading or storing an item's content fails. It stops the current editing session
     * first, so the editor does not keep working on content that failed to store, and then shows
     * the exception.
     */
    private final StorageErrorHandler storageErrorHandler = new StorageErrorHandler() {
        public void handleStorageError(Object itemID, String contentType, StorageException ex) {
            objectEditor.stopEditing();
            Messages.showErrorMessage(ex);
        }
    };
    

    /**
     * Preference keys under which the show and hide actions for the split pane are registered in
     * createObjectEditor.
     */
    public static final String SHOW_PROPERTIES_KEY = "objects.showObjectPropertiesPane";
    public static final String HIDE_PROPERTIES_KEY = "objects.minimizeObjectPropertiesPane";

    // Wykorzystywane moduły.

    private final FunctionParts action_insertFunction;
    /**
     * Part-insertion actions. Each one writes into the content editor's text insertion target, so
     * they can only be built after contentEditor exists in the constructor.
     */
    private final ObjectParts2 action_insertObject;
    private final MediaParts action_insertMedia;
    private final PageParts2 action_insertPage;
    private final PrivParts action_insertPriv;
    private final ParamParts action_insertParam;

    /**
     * Field initializers run after the Module constructor and before the constructor body, so
     * session and getFrame() are already usable here. For the same reason, fields declared further
     * down, such as browseRequestHandler and the actions, are ready before the constructor body
     * uses them.
     */
    private final UploadAndExecutePortalFileAction 	uploadAndExecutePortalFileAction = new UploadAndExecutePortalFileAction(session, getFrame());
    private final CreateBackupPortalFileAction 		createBackupPortalFileAction 	= new CreateBackupPortalFileAction(session.palio(), getFrame());

    // Import

    public final class ImportFrame extends CommonFrame {

        /**
         * The first option, at index 0, means "modify existing" and the second means "create with
         * different number". ok() relies on this order.
         */
        JRadioGroup collisionResolutionChoice;
        StandardForm form;

        /**
         * Modal dialog owned by the module frame. Its content is built before pack() so that
         * packing and centering use the real preferred size.
         */
        public ImportFrame() {
            super(Language.getText("objects.import.title"));
            setModal(true);
            setParentFrame(getFrame());
            setupFrame();
            pack();
            GUIUtils.centerOnScreen(this);
        }

        private void setupFrame() {
            // Utwórz formatkę daną
            collisionResolutionChoice = new JRadioGroup(
                Language.getText("objects.import.in-case-of-conflict"),
                new Object[] {
                    Language.getText("objects.import.modyfy-existing"),
                    Language.getText("objects.import.create-with-different-number"),
                }
            );

            form = new StandardForm();
            form.addBevelSeparator();
            // Adds a required choice of object type under the field name "type". ok() reads that
            // value back and assigns it to every imported object.
            session.palio().types.addChoiceField(
                form, "type",
                Language.getText("types.single"), true, isReadOnly()
            );
            // The not-null validator makes validateContents() throw when no type is chosen, so
            // ok() never starts an import without a type.
            form.addFieldValidator("type", FieldValidators.notNull());

            // Utwórz przyciski
            ButtonPane buttonBar = GUICreator.createButtonBar(
                true, new Object[] { createOkButton(), createCloseButton() }
            );
            buttonBar.setAllButtonsHaveEqualSize(true);
            buttonBar.setBorder(SharedBorders.empty6Pixels);

            // Umiejsców komponenty
            JPanel pane = new JPanel(new BorderLayout());
            pane.add(collisionResolutionChoice, BorderLayout.NORTH);
            pane.add(form.getPane(), BorderLayout.CENTER);
            pane.add(buttonBar, BorderLayout.SOUTH);
            pane.setBorder(SharedBorders.empty4Pixels);

            setContentPane(pane);
        }

        /**
         * Validates the form and reads both choices before closing the dialog, then runs the
         * import. A validation failure leaves the dialog open and shows the error.
         */
        public void ok() {
            try {
                form.validateContents();
                OmeaObjectId objectType = (OmeaObjectId)form.getField("type");
                // Index 0 is the first radio option, so selecting it makes colliding ids overwrite
                // existing objects.
                boolean modifyExisitingOnCollision = (collisionResolutionChoice.getSelectedIndex() == 0);
                close();
                importObjects(objectType, modifyExisitingOnCollision);
            }
            catch (ValidationException ex) {
                Messages.showErrorMessage(ex);
            }
        }

        @Override
        protected void frameWasShown() {
            super.frameWasShown();
        }
    }

    /**
     * Sentinel result returned by the file-load callback on success. Because it is compared by
     * identity, any other non-null result is an exception thrown during the import.
     */
    private static final Exception SUCCESS = new Exception();


    /**
     * Reads records from a user-chosen file into a fresh transaction. Each non-"sticky notes"
     * record becomes an object plus its content entry. The transaction is committed only when the
     * whole file was consumed; otherwise it is rolled back and the error is rethrown or shown.
     * Collisions with existing ids either edit the existing object or create a new one under a
     * fresh id.
     */
    private void importObjects(final OmeaObjectId objectType, final boolean modifyExisitingOnCollision) {
        TransactionContext transaction = new TransactionContext(session.palio().context());
        final ErrorReportingEditableContextListener errors =
            new ErrorReportingEditableContextListener();
        // The listener collects errors raised inside the transaction, which the consumer checks
        // after each safepoint. It is removed in finally so that it never outlives this import.
        transaction.addEditableContextListener(errors);

        try {
            final SimplePool objects = PalioMetaData.objects();
            final SimplePool objectsContent = PalioMetaData.objectTags();
            QueryResult allObjects = transaction.select(Queries.all(objects));
            // Snapshot of existing object ids taken before any record is read. Collision checks
            // use this snapshot, not the live pool.
            final HashSet allIds = new HashSet();
            // Allocated only when colliding records get new ids; in modify mode it stays null.
            final HashMap idMapping = (modifyExisitingOnCollision) ? null : new HashMap();

            while (allObjects.hasNext()) {
                allIds.add(allObjects.next().getId());
            }

            RecordConsumer recordConsumer = new RecordConsumer() {
                public void consumeRecord(Record record) throws OmeaException, FileFormatException {
                    
                	// Records of type "sticky notes" are skipped whole, before any field checks,
                	// so they never fail the import.
                	if(record.getType().equals("sticky notes")){
                		return;
                	}
                	String id = record.getFieldValue("id");
                    if (id == null) throw new FileFormatException("Missing field in record data : id");

                    String name = record.getFieldValue("name");
                    if (name == null) throw new FileFormatException("Missing field in record data : name");

                    // Description is optional and may be stored as null. Id, name, code, tag and
                    // object-type must be present, or a FileFormatException aborts the whole
                    // import.
                    String description = record.getFieldValue("description");

                    String code = record.getFieldValue("code");
                    if (code == null) throw new FileFormatException("Missing field in record data : code");

                    String tag = record.getFieldValue("tag");
                    if (tag == null) throw new FileFormatException("Missing field in record data : tag");

                    String objectTypeId = record.getFieldValue("object-type");
                    if (objectTypeId == null) throw new FileFormatException("Missing field in record data : object-type");

                    SimplePool.Id key;
                    try {
                        // The id text must parse as a Long. For example, "42" yields the pool key
                        // for 42, while "4x2" raises NumberFormatException, which is reported as a
                        // bad id field.
                        key = objects.getObjectId(new Long(id));
                    }
                    catch(NumberFormatException ex) {
                        throw new FileFormatException("Bad format of field : id");
                    }

                    SimplePool.Id objectTypeKey;
                    try {
                        objectTypeKey = PalioMetaData.objectTypes().getObjectId(new Long(objectTypeId));
                    }
                    catch(NumberFormatException ex) {
                        throw new FileFormatException("Bad format of field : object-type");
                    }

                    OmeaObject object;
                    // Three cases. An existing id in modify mode edits that object. An existing id
                    // in create mode makes a new object under a pool-chosen id. A new id creates
                    // an object with exactly that id.
                    if (allIds.contains(key)) {
                        if (modifyExisitingOnCollision) {
                            object = transaction.getEditable(key);
                        }
                        else {
                            // A new object in the objects pool takes a fresh id. The old-to-new
                            // key pair is recorded, and key is switched to the new id so that the
                            // content below is written to the new object rather than the existing
                            // one.
                            object = transaction.newTransitoryObject(Queries.all(objects));
                            idMapping.put(key.getKey(), object.getId().getKey());
                            key = (SimplePool.Id)object.getId();
                        }
                    }
                    else {
                        // Queries.is(key) makes the transitory object take the id from the file.
                        // For example, record id 42 with no existing 42 creates object 42.
                        object = transaction.newTransitoryObject(Queries.is(key));
                    }

                    // Newly created transitory objects are made permanent so they persist on
                    // commit. Objects fetched for editing are already permanent and are left as
                    // they are.
                    if (!object.isPermanent()) object.makePermanent();
                    object.setReference("type", objectType);
                    object.setAttribute("code", code);
                    object.setAttribute("name", name);
                    object.setAttribute("description", description);
                    object.setReference("object-type", objectTypeKey);

                    // The safepoint lets the transaction report problems for this record now.
                    // Rethrowing the last collected error stops the import at the failing record
                    // instead of at commit.
                    transaction.safepoint();
                    if (errors.getLastError() != null) throw errors.getLastError();

                    // The content entry in the object tags pool shares its key with the object, so
                    // it is looked up with key.getKey(). After a remap, that is the new object's
                    // key.
                    OmeaObject objectContent = transaction.getEditable(objectsContent.getObjectId(key.getKey()));
                    objectContent.setAttribute("content", tag);
                    return;
                }
            };

            // Runs the load callback on a stream chosen through the frame. The callback turns any
            // exception into its return value, and that value decides below between commit and
            // rollback.
            Exception error = (Exception)FileOperation.performFileOperation(
                getFrame(),
                new FileOperation.FileLoadOperation() {
                    public Object perform(InputStream stream, File fileName) {
                        try {
                            ExportUtils.importRecords(stream, recordConsumer);
                        }
                        catch(Exception ex) {
                            return ex;
                        }
                        return SUCCESS;
                    }
                }
            );

            // Only the SUCCESS sentinel commits. A non-null exception is rethrown into the catch
            // blocks below, which roll back. A null result commits nothing.
            if(error == SUCCESS){
                transaction.commit();
            }else{
            	if(error != null){
            		throw error;
            	}
            
            }
            
        }
        catch (RuntimeException ex) {
            // Runtime failures are rolled back and propagated to the caller.
            transaction.rollback();
            throw ex;
        }
        catch (Exception ex) {
            // Checked failures, such as a bad file format or a storage error, are rolled back and
            // shown to the user instead of propagated.
            transaction.rollback();
            Messages.showErrorMessage(ex);
            return;
        }
        finally {
            // Runs on every path, including commit, so the error listener is detached from the
            // transaction each time.
            transaction.removeEditableContextListener(errors);
        }
    }

    // Konstruktor

    public ObjectManager(Session context) {
        // Build order matters. The edit context comes before the navigator, which needs it. The
        // content editor needs the navigator, the resolver and the browse handler. The tabs need
        // the content editor. The split pane needs both, and createObjectEditor needs the split
        // pane. The insert actions need the content editor's insertion target.
        super(context, "OBJECT_MANAGER", Language.getText("objects.module-title"));

        SemanticAnalyzer semanticAnalyzer = new SemanticAnalyzer();

        // storageErrorHandler is a field initializer, so it already exists here even though it
        // refers to objectEditor, which is assigned later. It reads objectEditor only when a
        // storage error actually occurs.
        editContext = new ObjectEditContext(context, storageErrorHandler);

        // The selector shown to the user comes from the navigator. Every selection-based action
        // and listener in this class is bound to it.
        navigator = new Navigator(this, semanticAnalyzer, isReadOnly());
        navigator.setEditorContext(editContext);
        objectSelector = navigator.getSelector();

        // Export of the current object is tied to the navigator selector, so it is only enabled
        // while an item is selected.
        ActionBuilder.enableWhenItemSelected(objectSelector, action_exportCurrentObject);

        disposables.add(editContext);

        // browseRequestHandler is declared further down but is already initialized, because field
        // initializers run before this constructor body.
        contentEditor = new ObjectContentEditor(
            context, navigator, editContext, createDescriptionResolver(), 
            browseRequestHandler, semanticAnalyzer, isReadOnly(), this
        );
        disposables.add(contentEditor);

        tabs = new ObjectTabbedFeatures(
            contentEditor, context, editContext, semanticAnalyzer, isReadOnly(), this
        );


        // The navigator receives the page and task usage views from the tabs, so it can only be
        // set up after the tabs exist.
        navigator.setUsages(tabs.getUsages().getPages(),tabs.getUsages().getTasks());
        
        disposables.add(tabs);

        // The content editor and the tabs are placed in one split pane. createObjectEditor sizes
        // it and wraps it as the module's editor.
        split = Swing.splitVertical(contentEditor, tabs);

        objectEditor = createObjectEditor();

        // All six insert actions share one insertion target, so inserted text always goes into the
        // content editor.
        TextInsertable textInsertionTarget = contentEditor.textInsertionTarget();
        action_insertFunction = new FunctionParts(context, textInsertionTarget, isReadOnly());
        action_insertObject   = new ObjectParts2(context, textInsertionTarget, isReadOnly());
        action_insertMedia    = new MediaParts(context, textInsertionTarget, isReadOnly());
        action_insertPage     = new PageParts2(context, textInsertionTarget, isReadOnly());
        action_insertPriv     = new PrivParts(context, textInsertionTarget, isReadOnly());
        action_insertParam    = new ParamParts(context, textInsertionTarget, isReadOnly());
        // The same action instances are given to the content editor, the Insert menu and the
        // toolbar, so enablement and behavior match in all three places.
        contentEditor.setInsertPartActions(new Action[] {
            action_insertFunction,
            action_insertObject,
            action_insertMedia,
            action_insertPage,
            action_insertPriv,
            action_insertParam,
        });

        // narzędzia
        enableWhenObjectSelected(objectSelector, action_showReferencedObjects);
        // These reference tools are enabled only when the selected item is in the "objects" pool,
        // as checked in enableWhenObjectSelected.
        enableWhenObjectSelected(objectSelector, action_showRefereeObjects);
        enableWhenObjectSelected(objectSelector, action_showPartialReferenceGraph);

        // Must run after editContext and objectSelector exist, because it reads and listens to
        // both.
        installActionUpdater();

        // The relationship tools read the palio context, the shared edit context and the selector.
        // The reference actions use them through the selected item.
        relationship = new ObjectRelationshipTools(context.palio().context(), editContext, objectSelector);

        disposables.add(editContext);
        disposables.add(contentEditor);
        disposables.add(tabs);
    }

    /**
     * Resolves object codes that cannot be opened as ids. It is passed this module so it can
     * navigate here.
     */
    private final BrowseObjectByCode browseObjectByCode = new BrowseObjectByCode(this);

    /**
     * Handles browse requests from the content editor and the toolbar features. An "object" with
     * an OmeaObjectId opens directly, any other object id is treated as a code string, and a
     * "function" opens in the function parts browser with its parameters. Other types are ignored.
     */
    private final BrowseRequestHandler browseRequestHandler = new BrowseRequestHandler() {
        public void browse(String type, Object id, List<PalioModelExpression> params) {
            if ("object".equals(type)) {
                if (id instanceof OmeaObjectId) {
                    showItem(id);
                }
                else {
                    // A non-id object value is cast to String and looked up by code.
                    browseObjectByCode.browse((String)id);
                }
            }
            else if ("function".equals(type)) {
                action_insertFunction.browseFunction((String)id, params);
            }
        }
    };

    /**
     * Builds the resolver the content editor uses to describe object, object-code and function
     * references. It returns null for any other type.
     */
    private DescriptionResolver createDescriptionResolver () {
        // Caches only the most recent object description. Any change to the objects set clears the
        // cache, so names shown after a rename or delete are recomputed.
        class DefaultDescriber implements DescriptionResolver, ObjectSetListener {

            private Object lastObjectId          = null;
            private String lastObjectDescription = null;

            DefaultDescriber() {
                session.palio().objects.all().addObjectSetListener(this);
            }

            public String describe(String type, Object id, List<PalioModelExpression> parameters) {
                if ("object".equals(type)) {
                    // Cache hit on the same raw id as the last call. For example, hovering twice
                    // over object 7 looks it up once.
                    if (id.equals(lastObjectId)) return lastObjectDescription;

                    // The cache is keyed by the id as passed in, before conversion to a pool id.
                    // If the lookup throws, the null description stays cached until the next
                    // invalidation.
                    lastObjectId = id;
                    lastObjectDescription = null;

                    // Plain values are turned into ids of the "objects" pool so the context can
                    // fetch them.
                    if (!(id instanceof OmeaObjectId)) id = session.palio().pool("objects").getObjectId(id);

                    try {
                        // Missing objects and objects without a name get fallback texts containing
                        // the id instead of null.
                        OmeaObject object = session.palio().context().get((OmeaObjectId)id, false);
                        if (object != null) {
                            String value = (String)object.getAttribute("name");
                            lastObjectDescription = (value != null) ? value : (Language.getText("objects.no-name") + " : " + id);
                        }
                        else {
                            lastObjectDescription = Language.getText("objects.does-not-exist") + " : " + id;
                        }
                    }
                    catch(OmeaException ex) {
                    }
                    return lastObjectDescription;
                }

                else if ("object-code".equals(type)) {
                    // Codes are resolved to object ids and then described as "object". An unknown
                    // code falls through to the final return null.
                    OmeaObjectId objectId = (OmeaObjectId)session.palio().codeToObject().getObjectForValue((String)id);
                    if (objectId != null) return describe("object", objectId, parameters);
                }

                else if ("function".equals(type)) {
                    FunctionInfo function = null;
                    try {
						try {
							// The module registry supplies the function matching the name and
							// parameters, and the function manager turns it into displayable info.
							// Either lookup failing leaves function null.
							function = FunctionManager.getFunctionManager(session).getFunctionInfo(session.getModuleRegistry().getFunctionInfo((String)id, parameters));
						} catch (PalioClassRegistryException e) {
							e.printStackTrace();
						}
					} catch (OmeaException e) {
						e.printStackTrace();
					}
                    // An unresolvable function yields the "no such function" text rather than
                    // null, so the tooltip always has content.
                    if (function == null) return Language.getText("functions.no-such-function");
                    return function.toolTipText();
                }

                return null;
            }

            public void contentChanged() {
                invalidateCachedData();
            }

            public void objectInserted(Object object) {
                invalidateCachedData();
            }

            public void objectRemoved(Object object) {
                invalidateCachedData();
            }

            /**
             * Clears both the id and the description together, so the next describe call always
             * does a fresh lookup.
             */
            void invalidateCachedData() {
                lastObjectId = null;
                lastObjectDescription = null;
            }
        }
        return new DefaultDescriber();
    }

    @Override
    public Container createContentPane() {
        // Removes the selector's border before it is embedded next to the editor. The 0.3f is
        // passed as the layout proportion of the pane.
        objectSelector.getPane().setBorder(null);
        return GenericComponents.createSelectorEditorPane(objectSelector, objectEditor, 0.3f);
    }

    @Override
    public void requestFocus() {
        navigator.requestFocus();
    }

    @Override
    public Component[] createMenuBar() {
        ActionMap actionMap = contentEditor.getActionMap();
        // Editable sessions get the full menus. Read-only sessions get only export, search,
        // customize and tools, with no save, cancel, import, edit, insert or refactor menus. The
        // "-" entries are separators.
        return !isReadOnly() ?
            new Component[] {
                GUICreator.createMenu(
                    Language.getText("objects.single"),
                    new Object[] {
                    	action_save,
                        action_saveAll,
                        "-",
                        action_cancelChanges,
                        action_cancelAllChanges,
                        "-",
                        setIcon(GUICreator.createMenu(
                            Language.getText("objects.export"),
                            new Object[] {
                                action_exportCurrentObject,
                                action_exportSelectedObjects
                            }
                        ), ResourceManager.getIcon("small/blank.gif")),
                        action_importObjects,
                        "-",
                        actionMap.get("export-content-to-file"),
                        actionMap.get("import-content-from-file"),
                    }
                ),
                contentEditor.createEditMenu(Language.getText("objects.edition")),
                GUICreator.createMenu(
                    Language.getText("objects.searching"),
                    CollectionUtils.join(
                        contentEditor.getSearchActions(isReadOnly()),
                        new Object[] {
                          "-",
                          action_findObjects
                        }
                    )
                ),
                contentEditor.createCustomizeMenu(Language.getText("objects.customize")),
                GUICreator.createMenu(
                    Language.getText("objects.insert"),
                    new Object[] {
                        action_insertFunction,
                        action_insertObject,
                        action_insertMedia,
                        action_insertPage,
                        action_insertPriv,
                        action_insertParam,
                    }
                ),
                GUICreator.createMenu(
                    Language.getText("refactor.refactor"),
                    new Object[] {
                        actionMap.get("refactor-local-rename"),
                        actionMap.get("refactor-extract-local"),
                        actionMap.get("refactor-inline-local"),
                        actionMap.get("refactor-extract-object"),
                    }
                ),
                GUICreator.createMenu(
                    Language.getText("objects.tools"),
                    new Object[] {
                        action_showReferencedObjects,
                        action_showRefereeObjects, 
                        setIcon(GUICreator.createMenu(
                            Language.getText("objects.object-references"),
                            new Object[] {
                                action_showFullReferenceGraph,
                                action_showPartialReferenceGraph,
                            }
                        ), ResourceManager.getIcon("small/graph.png")),
                    }
                ),
            } :
            new Component[] {
                GUICreator.createMenu(
                    Language.getText("objects.single"),
                    new Object[] {
                        setIcon(GUICreator.createMenu(
                            Language.getText("objects.export"),
                            new Object[] {
                                action_exportCurrentObject,
                                action_exportSelectedObjects
                            }
                        ), ResourceManager.getIcon("small/blank.gif")),
                        "-",
			actionMap.get("export-content-to-file")
                    }
                ),
                GUICreator.createMenu(
                    Language.getText("objects.searching"),
                    CollectionUtils.join(
                        contentEditor.getSearchActions(isReadOnly()),
                        new Object[] {
                          "-",
                          action_findObjects
                        }
                    )
                ),
                contentEditor.createCustomizeMenu(Language.getText("objects.customize")),
                GUICreator.createMenu(
                    Language.getText("objects.tools"),
                    new Object[] {
                        action_showReferencedObjects,
                        action_showRefereeObjects, 
                        setIcon(GUICreator.createMenu(
                            Language.getText("objects.object-references"),
                            new Object[] {
                                action_showFullReferenceGraph,
                                action_showPartialReferenceGraph,
                            }
                        ), ResourceManager.getIcon("small/graph.png")),
                    }
                ),
            };
    }

    /**
     * Sets the icon and returns the same menu, so an icon can be added inline inside the menu
     * arrays.
     */
    private static JMenu setIcon(JMenu menu, Icon icon) {
        menu.setIcon(icon);
        return menu;
    }

    @Override
    public Component createToolBar() {
        // Read-only sessions get no toolbar at all, so the fast-access features below are never
        // installed for them.
        if (isReadOnly()) return null;

        JToolBar toolbar = Swing.toolBar(
            false,
            new Object[] {
                action_save,
                action_saveAll,
                "-",
                action_insertFunction,
                action_insertObject,
                action_insertMedia,
                action_insertPage,
                action_insertPriv,
                action_insertParam,
                "-",
                uploadAndExecutePortalFileAction,
                createBackupPortalFileAction,
            }
        );

        // The four fast-access features share this preferences node and the module's disposables,
        // which releases them with the module.
        Preferences facilitiesPreferencesNode =
            Preferences.getGlobalInstance().node("/gui/facilities");

        EditorHistoryFeature.install(session, toolbar, objectSelector, browseRequestHandler, facilitiesPreferencesNode, disposables);
        ModifiedObjectsFastAccess.install(session, toolbar, editContext, browseRequestHandler, facilitiesPreferencesNode, disposables);
        FavoriteObjectsFastAccess.install(session, toolbar, objectSelector, browseRequestHandler, facilitiesPreferencesNode, disposables);
        PatchesFastAccess.install(session, toolbar, disposables);

        return toolbar;
    }

    /**
     * Creates ImportFrame reflectively by its binary name. An inner class constructor takes the
     * enclosing ObjectManager as its argument, which is why this module is passed.
     */
    private final Action action_importObjects = new GenericAction(
        Language.getText("objects.import.name"),
        new Property("MenuItemIcon", ResourceManager.getIcon("small/blank.gif")),
        WindowPopupManager.invocation_createSingleWindow(
            Dynamic.factory(
                "solvitix.modules.ObjectManager$ImportFrame",
                new Object[] { this }
            )
        )
    );

    /**
     * These actions and the others below name their target public method by string, so renaming
     * one of those methods requires updating the string here.
     */
    private final Action
        action_showReferencedObjects = new GenericAction(
            Language.getText("objects.show-referenced-objects"),
            new Property("MenuItemIcon", ResourceManager.getIcon("small/blank.gif")),
            new MethodInvocation(this, "showReferencedObjects")
        ),
        action_showRefereeObjects = new GenericAction(
            Language.getText("objects.show-referee-objects"),
            new Property("MenuItemIcon", ResourceManager.getIcon("small/blank.gif")),
            new MethodInvocation(this, "showRefereeObjects")
        ),
        action_showFullReferenceGraph = new GenericAction(
            Language.getText("objects.show-full-reference-graph"),
            new MethodInvocation(this, "showFullReferenceGraph")
        ),
        action_showPartialReferenceGraph = new GenericAction(
            Language.getText("objects.show-partial-reference-graph"),
            new MethodInvocation(this, "showPartialReferenceGraph")
        );
    
    /**
     * Its enabled state is managed in the constructor by the selector, not here.
     */
    private final Action action_exportCurrentObject = new GenericAction(
        Language.getText("objects.export-current-object"),
        new MethodInvocation(this, "exportCurrentObject")
    );
    
    private final Action action_exportSelectedObjects = new GenericAction(
        Language.getText("objects.export-selected-objects"),
        new MethodInvocation(this, "exportSelectedObjects")
    );

    /**
     * The save and cancel actions are enabled and disabled by installActionUpdater according to
     * the modification state.
     */
    private final Action
        action_cancelChanges = new GenericAction(
            CommonsLanguage.getText("generics.cancel"),
            new Property("MenuItemIcon", ResourceManager.getIcon("small/cancel.png")),
            new MethodInvocation(this, "cancelChanges")
        ),
        action_cancelAllChanges = new GenericAction(
            CommonsLanguage.getText("generics.cancel-all"),
            new Property("MenuItemIcon", ResourceManager.getIcon("small/cancel-all.png")),
            new MethodInvocation(this, "cancelAllChanges")
        ),
        action_save = new PreferencedGenericAction(
            "editor.save",
            new Property("SmallIcon", ResourceManager.getIcon("small/save.png")),
            new Property("MenuItemIcon", ResourceManager.getIcon("small/save.png")),
            new MethodInvocation(this, "save")
        ),
        action_saveAll = new PreferencedGenericAction(
            "editor.save-all",
            new Property("SmallIcon", ResourceManager.getIcon("small/save-all.png")),
            new Property("MenuItemIcon", ResourceManager.getIcon("small/save-all.png")),
            new MethodInvocation(this, "saveAll")
        );

    /**
     * Created on first use by showObjectsFinderFrame and reused afterwards.
     */
    private ObjectsFinder objectsFinder;

    public final Action action_findObjects = new PreferencedGenericAction(
        "objects.find-objects",
        new Property("SmallIcon", ResourceManager.getIcon("small/search-in-database.png")),
        new Property("MenuItemIcon", ResourceManager.getIcon("small/search-in-database.png")),
        new MethodInvocation(this, "showObjectsFinderFrame")
    );

    public void showObjectsFinderFrame() {
        // Built once and bound to the module's selector. Later calls only show the same finder
        // again.
        if (objectsFinder == null) {
            objectsFinder = new ObjectsFinder(session.palio(), editContext);
            objectsFinder.setSelector(objectSelector);
        }
        objectsFinder.showAsFrame();
    }

    
    public void exportCurrentObject(){
    	// Exports only the single selected item. The action is enabled only while something is
    	// selected.
    	ObjectExporter.exportObject(getFrame(), session.palio().context(), (OmeaObjectId)objectSelector.getSelectedItem());
    }
    
    public void exportSelectedObjects(){
    	ObjectExporter.exportObjects(getFrame(), session.palio().context(), objectSelector.getSelectedItems());
    }
    
    public JMenu createCustomizeMenu(String title) {
        return contentEditor.createCustomizeMenu(title);
    }

    private Action hideSelectorAction;
    private Action showSelectorAction;
    private int    previousSelectorPosition;

    public void hideSelector() {
        // A divider location beyond the maximum means the split is already collapsed. The current
        // location is stored only when the split is open, so a second hide does not overwrite the
        // saved position.
        if (split.getDividerLocation() <= split.getMaximumDividerLocation()) {
            previousSelectorPosition = split.getDividerLocation();
        }
        // A proportional location of 1.0 moves the divider to the far edge, giving all space to
        // the content editor.
        split.setDividerLocation(1.0);
    }

    public void showSelector() {
        // Restores the divider only when it is collapsed, so showing an already open split does
        // not move it.
        if (split.getDividerLocation() > split.getMaximumDividerLocation()) {
            split.setDividerLocation(previousSelectorPosition);
        }
    }

    /**
     * Wraps the split pane as the module's Editor and sets up its divider and its show and hide
     * actions. It must be called after split and tabs exist.
     */
    private Editor createObjectEditor() {
        contentEditor.setBorder(null);
        tabs.setBorder(null);

        split.setOneTouchExpandable(true);

        // Deferred to a later event-thread turn so that the split pane's height reflects its
        // layout. The tabs then get their preferred height. For example, a height of 600, tabs of
        // 150 and a divider of 8 give 600-150-3-8 = 439.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                previousSelectorPosition = split.getHeight() - tabs.getPreferredSize().height - 3 - split.getDividerSize();
                split.setDividerLocation(previousSelectorPosition);
            }
        });

        // Registered under the preference keys with the split pane as the component, the show and
        // hide actions move the divider through hideSelector and showSelector.
        hideSelectorAction = new PreferencedGenericAction(
            HIDE_PROPERTIES_KEY,
            split,
            new MethodInvocation(this, "hideSelector")
        );
        showSelectorAction = new PreferencedGenericAction(
            SHOW_PROPERTIES_KEY,
            split,
            new MethodInvocation(this, "showSelector")
        );

        return new Editor() {

            public Component getPane() {
                return split;
            }

            public void cancelEditing() {
            }

            public void stopEditing() {
                tabs.stopEditing();
            }

            public void startEditing(Object object) {
              // zsynchronizuj contentSelector z edytowanym obiektem
                if (((OmeaObjectId)object).getPool().getId().equals("objects")) {
                   contentEditor.getContentSelector().setSelectedItem((OmeaObjectId)object);
                }

                // Every started item is passed to the tabs, whatever its pool.
                tabs.startEditing(object);
            }
        };
    }


    // Akcje.

    public void cancelChanges() {
        // With nothing selected there is nothing to revert, so no confirmation is shown.
        Object itemID = getCurrentItemID();
        if (itemID == null) return;
        if (Messages.confirm(getFrame(), Language.getText("objects.cancel-confirm"))) {
            // Reverts only the selected item. Load errors during the revert go through
            // storageErrorHandler, which stops editing.
            editContext.revokeChanges(itemID, storageErrorHandler);
        }
    }

    public void cancelAllChanges() {
        if (Messages.confirm(getFrame(), Language.getText("objects.cancel-all-confirm"))) {
            editContext.revokeAllChanges(storageErrorHandler);
        }
    }

    public void save() {
        // Saving requires a selected item; otherwise this returns silently.
        Object itemID = getCurrentItemID();
        if (itemID == null) return;
        try {
            // The selection is read before saving and set again afterwards, so the same item stays
            // selected after the store.
            Object object = objectSelector.getSelectedItem();
            editContext.saveChanges(itemID);
            objectSelector.setSelectedItem(object);
            // Brings the module window to the front on a later event-thread turn, after the save
            // and the reselection have been handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    SwingUtilities.getWindowAncestor(objectSelector.getPane()).toFront();
                }
            });
        }
        catch (StorageException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    public void saveAll() {
        try {
            // Stores every modified item. A storage failure is shown and stops the save.
            editContext.saveAllChanges();
        }
        catch (StorageException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    /**
     * Keeps save, save all, cancel and cancel all enabled in line with the selection and the
     * modification state.
     */
    private void installActionUpdater() {
        class ActionHandler
            implements ChangeListener, SelectedObjectListener<OmeaObjectId> {

            public void stateChanged(ChangeEvent e) {
                updateActions();
            }

            public void selectedObjectChanged(OmeaObjectId previous, OmeaObjectId next) {
                updateActions();
            }

            void updateActions() {
                Object itemID = getCurrentItemID();
                // With no selection, the single-item actions are off. For example, if item 5 is
                // unchanged but item 9 is modified, then Save is off and Save All is on.
                boolean changed = (itemID != null) ? editContext.isItemModified(itemID) : false;
                boolean anyChanged = editContext.isAnyItemModified();

                action_save.setEnabled(changed);
                action_saveAll.setEnabled(anyChanged);
                action_cancelChanges.setEnabled(changed);
                action_cancelAllChanges.setEnabled(anyChanged);
            }
        }

        ActionHandler actionHandler = new ActionHandler();
        // Called once before registering the listeners, so the actions are correct before the
        // first event arrives.
        actionHandler.updateActions();
        editContext.addModificationStateListener(actionHandler);
        objectSelector.addObjectSelectionListener(actionHandler);
    }

    /**
     * Returns the selected id, or null when nothing is selected. Callers use null to mean no
     * current item.
     */
    private OmeaObjectId getCurrentItemID() {
        return (OmeaObjectId)objectSelector.getSelectedItem();
    }

    /**
     * Opens ids from the objects, pages and privs pools in the editor, and sends media ids to the
     * media browser. Any other pool or value type is ignored.
     */
    public void showItem(Object item) {
        if (item instanceof OmeaObjectId) {
            OmeaObjectId object = (OmeaObjectId)item;
            String pool = object.getPool().getId();

            if (pool.equals("objects") || pool.equals("pages") || pool.equals("privs")) {
              try {
                  // Fetching the object first ensures it can be loaded. On failure the error is
                  // shown and the selection is left unchanged.
                  session.palio().context().get(object);
              }
              catch (OmeaException ex) {
                  Messages.showErrorMessage(ex);
                  return;
              }
              // Selects the item, then starts editing it explicitly, so the editor shows this item
              // even if the selection did not change.
              objectSelector.setSelectedItem(item);
              objectEditor.startEditing(item);
            }
            else if (pool.equals("media")) {
                action_insertMedia.browseMedia(object);
            }
        }
    }

    public void showReferencedObjects() {
        OmeaObjectId object = (OmeaObjectId)objectSelector.getSelectedItem();
        if (object != null) {
            relationship.showReferencedObjects(getFrame(), object);
        }
    }

    public void showRefereeObjects() {
        OmeaObjectId object = (OmeaObjectId)objectSelector.getSelectedItem();
        if (object != null) {
            relationship.showRefereeObjects(getFrame(), object);
        }
    }

    public void showFullReferenceGraph() {
        relationship.showFullReferenceGraph(getFrame());
    }

    public void showPartialReferenceGraph() {
        OmeaObjectId object = (OmeaObjectId)objectSelector.getSelectedItem();
        // The partial graph is built only for items in the "objects" pool, matching the enablement
        // rule of its action.
        if (object != null && object.getPool().getId().equals("objects")) {
            relationship.showPartialReferenceGraph(getFrame(), object);
        }
    }

    /**
     * Read-only unless the session has the "designer" role. This decides which menus appear,
     * whether there is a toolbar, and the read-only flags passed to the parts and editors.
     */
    protected boolean isReadOnly() {
        return !session.hasRoles(false, "designer");
    }

    /**
     * Enables the action only while the selection is an id in the "objects" pool. For example, a
     * selected page id disables it.
     */
    public static void enableWhenObjectSelected(Selector selector, final Action action) {
        selector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                action.setEnabled(
                    next instanceof OmeaObjectId && ((OmeaObjectId)next).getPool().getId().equals("objects")
                );
            }
        });
        // Applies the rule once to the current selection, because the listener only fires on later
        // changes.
        Object next = selector.getSelectedItem();
        action.setEnabled(
            next instanceof OmeaObjectId && ((OmeaObjectId)next).getPool().getId().equals("objects")
        );
    }

    public ObjectEditContext getEditContext() {
        return editContext;
    }
}
