/*
 * Builds shared selection widgets for forms and tables: "..." choice buttons, choice fields backed
 * by a type's full object list, required name and code fields, popup cell editors and a frame for
 * editing MIME types. Most choice widgets open selection frames taken from named window pools.
 * Each environment gets its own pool-name prefix, assigned on first use by getPoolName, which also
 * registers that environment's "types" and "mime types" pools. A workspace listener set up when
 * the class loads unregisters the pools whose prefix is stored under a removed session.
 */
package solvitix.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.ListModel;
import javax.swing.table.TableCellEditor;

import solvitix.main.Navigation;
import solvitix.project.Session;
import solvitix.select.EditableListSelectionFrame;
import solvitix.select.ObjectSelectionPane;
import solvitix.select.PalioTypeSelectionFrame;
import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;

import palio.application.gui.FormUtils;
import palio.application.gui.SelectionFrame;
import palio.application.session.CommonSession;
import palio.application.session.OmeaEnvironment;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;

import torn.delegate.Getter;
import torn.delegate.SelectionDelegate;
import torn.dynamic.Dynamic;
import torn.gui.GUIUtils;
import torn.gui.form.FieldValidators;
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.gui.frame.WindowPopupHandler;
import torn.gui.frame.WindowPopupManager;
import torn.gui.frame.WindowPopupProxy;
import torn.gui.input.InputDialog;
import torn.gui.input.InputElement;
import torn.gui.input.InputElements;
import torn.gui.input.InputValidator;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.swing.SwingModels;
import torn.util.GenericActionListener;

public class Shared {

	/**
	 * Adapts one form field to the delegate and getter pair that the general overload needs: a
	 * selection is written back into the field, and the field's current value is offered as the
	 * initial selection.
	 */
	public static Component createChoiceButton(final OmeaEnvironment context, final String id, final Form form, final Object fieldId) {
		class Handler implements SelectionDelegate, Getter {
			public void objectSelected(Object object) {
				form.setFieldAsUser(fieldId, object);
			}
	
			public Object get() {
				return form.getField(fieldId);
			}
		}
		Handler handler = new Handler();
		return createChoiceButton(context, id, handler, handler);
	}
	
	/**
	 * Ids "objects" and "pages" open the environment's shared object selection pane, so the
	 * context must then be a PalioEnvironment; every other id pops up a pooled SelectionFrame
	 * whose pool name is derived from the context and id.
	 */
	public static Component createChoiceButton(OmeaEnvironment context, final String id, final SelectionDelegate selectionDelegate, final Getter selectedElementGetter) {
		final JButton choiceButton = 	new JButton("...");
		// Keeps a mouse click on the button from taking focus away from the form.
		choiceButton.setRequestFocusEnabled(false);
			
		// special support for pages and objects
		if ("objects".equals(id) || "pages".equals(id)) {
			choiceButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ObjectSelectionPane selectionPane = ((PalioEnvironment) context).objectsSelectionPane();
					// For these ids the getter must return an OmeaObjectId or null, or the cast
					// fails.
					OmeaObjectId currentSelection = (OmeaObjectId) selectedElementGetter.get();
					String initialFilter = null;
					if (currentSelection != null) {
						try {
							// The pane is prefiltered with the current object's "code"; if that
							// result is unavailable, the filter stays null and the pane opens
							// unfiltered.
							initialFilter = (String) ((PalioType)((PalioEnvironment) context).getType(id)).attribute("code").getResult(currentSelection);
						} catch (ResultUnavailableException cannotGetCurrentSelection) {}
					}
					// The id decides which container the pane lists: "objects" lists the
					// environment's objects, anything else here lists its pages.
					selectionPane.configureAndShow(choiceButton, Language.getText(id + ".select"), selectionDelegate, initialFilter, "objects".equals(id) ? ((PalioEnvironment) context).objects : ((PalioEnvironment) context).pages);
				}
			});
			return choiceButton;
		}
		
		// Pooled frames are shared between buttons, so each popup rebinds the frame to this
		// button's delegate, current selection and parent before it is shown; for id "types" in
		// the first environment the pool name is "context#0:types".
		WindowPopupProxy proxy = WindowPopupManager.poolWindows(getPoolName(context, id), new WindowPopupHandler() {
			public void prepareWindow(Window window) {
				SelectionFrame frame = (SelectionFrame) window;
				frame.setSelectionDelegate(selectionDelegate);
				frame.setSelectedObject(selectedElementGetter.get());
				frame.setParentFrameFromComponent(choiceButton);
				GUIUtils.centerOn(frame, choiceButton);
			}
		});
		
		// connect
		choiceButton.addActionListener(new GenericActionListener(proxy, "popupWindow"));

		return choiceButton;
	}
	
	/** Adds a choice field with a button labeled by `...' to given form */
	public static void addChoiceField(PalioEnvironment context, StandardForm form, String fieldId, String description, String containerId, boolean notNull) {
		// special support for pages and objects
		if ("objects".equals(containerId) || "pages".equals(containerId)) { // links to pages and objects
			// Object and page fields also get a hyperlink into the object manager view, in
			// addition to the choice field added below.
			Navigation.hyperlink(form, (Session) context.getSession(), "OBJECT_MANAGER", fieldId);
		}
		
		PalioType type = (PalioType) context.getType(containerId);
		AbstractPresentation<OmeaObjectId> content = type.cachedPresentationForList();
		// The list holds every instance of the type, sorted ascending by the title taken from the
		// type's cached list presentation.
		SetBasedListModel<OmeaObjectId> list = new SetBasedListModel<OmeaObjectId>(type.all(), content.extractTitle(), Comparators.default_ascending);
		ListModel listModel = SwingModels.createList(list, content);
		
		// The "..." button uses containerId as its id, so objects and pages get the selection pane
		// and other containers get pooled frames.
		FormUtils.addChoiceField(form, fieldId, description, notNull, listModel, Shared.createChoiceButton(context, containerId, form, fieldId));
		form.setRendererForField(fieldId, context.cachedGlobalListRenderer());
	}
	
	public static void addNameAndCodeFields(StandardForm form) {
		form.addStringField("name", CommonsLanguage.getText("generics.name"), 2);
		form.nextLine();
		form.addStringField("code", CommonsLanguage.getText("generics.code"), 2);
		form.nextLine();
		
		// Both fields are required; name is limited to 100 characters and code to 256.
		form.addFieldValidator("name", FieldValidators.notNull());
		form.addFieldValidator("code", FieldValidators.notNull());
		form.addFieldValidator("name", FieldValidators.maxChars(100));
		form.addFieldValidator("code", FieldValidators.maxChars(256));
	}
			
	// ----------------------------------------------------------------------
	// Cell editors
	// ----------------------------------------------------------------------
			
	public static TableCellEditor createPopupCellEditor(OmeaEnvironment context, Object id) {
		// The pool is fetched with no prepare handler, so none of the window setup done by the
		// choice buttons happens here.
		return new SelectionFramePopupCellEditor(WindowPopupManager.poolWindows(getPoolName(context, id), null));
	}

	/**
	 * Unlike the choice button, this proxy does not preset a selected object in the frame.
	 */
	public static WindowPopupProxy getSelectionFramePopupProxy(OmeaEnvironment context, Object id, final Component parent, final SelectionDelegate selectionDelegate) {
		return WindowPopupManager.poolWindows(getPoolName(context, id), new WindowPopupHandler() {
			public void prepareWindow(Window window) {
				SelectionFrame frame = (SelectionFrame) window;
				frame.setSelectionDelegate(selectionDelegate);
				frame.setParentFrameFromComponent(parent);
				GUIUtils.centerOn(frame, parent);
			}
		});
	}

	// ----------------------------------------------------------------------
	// MIME type selection
	// ----------------------------------------------------------------------
	
	public static class MIMETypeSelectionFrame extends EditableListSelectionFrame {
		/**
		 * The readonly flag is handed to the editable list frame; registerWindowPools sets it when
		 * the session lacks the designer role.
		 */
		public MIMETypeSelectionFrame(PalioEnvironment context, String itemType, boolean readonly) {
			super(context, itemType, Language.getText("mime-type.select"), readonly);
		}
		
		// ----------------------------------------------------------------------
		// Form creation
		// ----------------------------------------------------------------------

		private Form createMIMETypeEditForm() {
			StandardForm form = new StandardForm();
			
			form.addStringField("name", CommonsLanguage.getText("generics.name"), 8);
			form.addStringField("value", Language.getText("mime-type.value"), 8);
			
			form.setDefaultField("name");
			
			return form;
		}
		
		private InputValidator createValidator(final Form form) {
			return new InputValidator() {
				public boolean validate(InputElement element) {
					// The dialog is accepted only when both name and value are non-null; otherwise
					// an error is shown and input continues.
					if (form.getField("name") == null || form.getField("value") == null) {
						Messages.showErrorMessage(Language.getText("mime-type.fill-both-fields"));
						return false;
					}
					return true;
				}
			};
		}
			
		// ----------------------------------------------------------------------
		// Overrides
		// ----------------------------------------------------------------------
			
		protected OmeaObjectId createNewItem() throws OmeaException {
			// Returns null when the user cancels the dialog, and then no object is created.
			Form form = createMIMETypeEditForm();
			if (InputDialog.getUserInput(this, Language.getText("mime-type.new"), InputElements.createFormInput(form), createValidator(form)) == null) {
				return null;
			}
			
			// The new object is created in the "mime types" pool and made permanent before its
			// name and value are set.
			OmeaObject mime = context.sharedLocalContext().newTransitoryObject(Queries.all( context.pool("mime types") ));
			mime.makePermanent();
			mime.setAttribute("name", form.getField("name"));
			mime.setAttribute("value", form.getField("value"));
			return mime.getId();
		}

		protected OmeaObjectId editItem(OmeaObjectId id) throws OmeaException {
			Form form = createMIMETypeEditForm();
			// Current values are read from the plain context; the changes are written through an
			// editable copy from the shared local context.
			OmeaObject item = context.context().get(id);
			form.setField("name", item.getAttribute("name"));
			form.setField("value", item.getAttribute("value"));
			
			if (InputDialog.getUserInput(this, Language.getText("mime-type.edit"), InputElements.createFormInput(form), createValidator(form)) == null) {
				return null;
			}
			
			item = context.sharedLocalContext().getEditable(id);
			item.setAttribute("name", form.getField("name"));
			item.setAttribute("value", form.getField("value"));
			
			return item.getId();
		}
	}

	// ----------------------------------------------------------------------
	// Global pools of selection frames
	// ----------------------------------------------------------------------
	
	private final static HashMap 	poolCache 		= new HashMap();
	/**
	 * Only ever incremented, so each environment registered while the class is loaded gets a
	 * distinct prefix.
	 */
	private static int				contextCounter	= 0;
	
	static {
		WorkspaceManager.addWorkspaceListener(new WorkspaceListener() {
			public void sessionAdded(CommonSession context) {
				// nothing to do
			}
			
			public void sessionRemoved(CommonSession context) {
				// remove associated window pools from global cache
				String name = (String) poolCache.get(context);
				if (name != null) {
					unregisterWindowPools(name);
					// Dropping the entry means a later getPoolName for the same key assigns a
					// fresh prefix and registers the pools again.
					poolCache.remove(context);
				}
			}
			
			public void activeSessionChanged(CommonSession oldContext, CommonSession newContext) {
				// nothing to do
			}
		});
	}
	
	private static String getPoolName(OmeaEnvironment context, Object id) {
		String name = (String) poolCache.get(context);
		if (name == null) {
			// Postfix increment: the first environment gets "context#0:", the next "context#1:",
			// and the counter ends at 2.
			name = "context#" + contextCounter++ +  ':';
			poolCache.put(context, name);
			registerWindowPools(context, name);
		}
		// The id is appended to the prefix, giving for example "context#1:mime types".
		return name + id;
	}
	
	private static void registerWindowPools(OmeaEnvironment context, String name) {
		// MIME type frames are read-only unless the session has the designer role.
		boolean readonly = !((Session) context.getSession()).hasRoles(false, "designer");
		
		// Each pool builds its frames through a factory that passes the listed arguments to the
		// frame constructor: the context for type frames, and the context, item type and readonly
		// flag for MIME type frames.
		WindowPopupManager.registerWindowPool(name + "types", 
			Dynamic.factory(PalioTypeSelectionFrame.class, new Object[] { context }));
			
		WindowPopupManager.registerWindowPool(name + "mime types", 
			Dynamic.factory(MIMETypeSelectionFrame.class, new Object[] { 
				context, "mime types", readonly
			}));
	}
			
	/**
	 * The names must match those built in registerWindowPools, or the pools stay registered.
	 */
	private static void unregisterWindowPools(String name) {
		WindowPopupManager.unregisterWindowPool(name + "types");
		WindowPopupManager.unregisterWindowPool(name + "mime types");
	}
}
