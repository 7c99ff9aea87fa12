/*
 * Static helpers that move the user to an object in the module that manages it. showItem opens a
 * module by id through ModuleManager, requires it to be Navigable, and hands it the item on the
 * event thread; the id-based overload picks the module from the object's pool. createJumpToMenu
 * builds a menu whose selection dialogs and task-number prompt all end in that overload. The two
 * input factories supply text and numeric fields for InputDialog.
 */
package solvitix.main;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.GUICreator;
import palio.application.util.Messages;
import palio.application.util.Navigable;
import palio.services.designer.PalioMetaData;

import torn.delegate.SelectionDelegate;
import torn.gui.NumericField;
import torn.gui.form.StandardForm;
import torn.gui.input.InputDialog;
import torn.gui.input.InputElement;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.util.Property;
import torn.util.ResourceManager;

public class Navigation {
	
	/**
	 * Throws IllegalArgumentException when the module is not Navigable. The module is opened at
	 * once, but showing the item is deferred with invokeLater so it runs on the event thread.
	 */
	public static void showItem(Session session, String idModule, final Object item){
		
		Object module = ModuleManager.openModule(session, idModule);

		if (!(module instanceof Navigable))
			throw new IllegalArgumentException("Module not navigable : " + idModule);	
		
		
		final Navigable navigable = (Navigable)module; 
		SwingUtilities.invokeLater(new Runnable() { public void run() { navigable.showItem(item); } });
		
	}
	
	
	/**
	 * Maps the pool id to a module id, and media objects go to the same module as objects. An id
	 * from any other pool does nothing, and since the pool ids tested are distinct, at most one
	 * branch fires.
	 */
	public static void showItem(Session session, OmeaObjectId id){

		String pool = id.getPool().getId();		
		if ("pages".equals(pool)) showItem(session, "PAGE_MANAGER", id);
		if ("tasks".equals(pool)) showItem(session, "TASKS_MANAGER", id);
		if ("objects".equals(pool)) showItem(session, "OBJECT_MANAGER", id);
		if ("media".equals(pool)) showItem(session, "OBJECT_MANAGER", id);
		if ("roles".equals(pool)) showItem(session, "ROLES_MANAGER", id);
		if ("privs".equals(pool)) showItem(session, "PRIVILEDGES_MANAGER", id);
	}
	
	
	
	/**
	 * The field value is read when the link is clicked, not when it is made, so the link always
	 * follows the form's current content.
	 */
	public static void hyperlink(final StandardForm form, final Session session, final String idModule, final Object idField){		
		form.createLabelAsHyperlink(new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				showItem(session, idModule, form.getField(idField));
			}
		});		
	}
	
	
	public static JMenu createJumpToMenu(final Session session){

		// Shared by the three selection-pane actions; each selected object is routed by its pool.
		final SelectionDelegate jumpToDelegate = new SelectionDelegate() { 
			public void objectSelected(Object object) {				
				showItem(session, (OmeaObjectId)object);
			}				
		};
		
		Action jumpToObject = new PreferencedGenericAction(
				"navigation.jumpToObject", 
				new Property("MenuItemIcon", ResourceManager.getIcon("cool/objects.png")),   
				null) {
			public void actionPerformed(ActionEvent e) {				
				session.palio().objectsSelectionPane().configureAndShow(
						MainFrame.getFrame(session), Language.getText("navigation.jumpToObject"), 
						jumpToDelegate, null, session.palio().objects);
			}
		};
		
		Action jumpToElement = new PreferencedGenericAction(
				"navigation.jumpToElement", 
				new Property("MenuItemIcon", ResourceManager.getIcon("cool/picture.gif")),   
				null) {
			public void actionPerformed(ActionEvent e) {				
				// Element picks range over pages, privileges and media together.
				session.palio().objectsSelectionPane().configureAndShow(
						MainFrame.getFrame(session), Language.getText("navigation.jumpToElement"),
						jumpToDelegate, null, session.palio().pages, session.palio().privs, session.palio().media);
			}
		};

		Action jumpToPage = new PreferencedGenericAction(
				"navigation.jumpToPage", 
				new Property("MenuItemIcon", ResourceManager.getIcon("cool/page.png")),   
				null) {
			public void actionPerformed(ActionEvent e) {				
				session.palio().objectsSelectionPane().configureAndShow(
						MainFrame.getFrame(session), Language.getText("navigation.jumpToPage"), 
						jumpToDelegate, null, session.palio().pages);
			}
		};

		Action jumpToTask = new PreferencedGenericAction(
				"navigation.jumpToTask", 
				new Property("MenuItemIcon", ResourceManager.getIcon("cool/tasks.png")),   
				null) {
			public void actionPerformed(ActionEvent e) {				
				// The entered number is looked up as a task id; a null result, as when no number
				// is entered, skips navigation.
				Long number = (Long)InputDialog.getUserInput(MainFrame.getFrame(session), 
						    Language.getText("navigation.jumpToTask"), 
						    createLongInput());				
				if (number != null) showItem(session, PalioMetaData.tasks().getObjectId(number));									
			}
		};

		Action jumpToDefaultPage = new PreferencedGenericAction(
				"navigation.jumpToDefaultPage", 
				new Property("MenuItemIcon", ResourceManager.getIcon("cool/pages.png")),   
				null) {
			public void actionPerformed(ActionEvent e) {				
				try {
					// A null default page does nothing, and a failed lookup shows an error instead
					// of navigating.
					Long id = session.getDefaultPageId();
					if (id !=null) showItem(session, PalioMetaData.pages().getObjectId(id));
				} catch (OmeaException ex) {
					Messages.showErrorMessage(ex);
				}				
			}
		};
		
		
		return GUICreator.createMenu(Language.getText("navigation.jumpTo"), new Object[]    
        {jumpToObject, jumpToPage, jumpToElement, jumpToTask, "-", jumpToDefaultPage});				
	}

	
	
	/**
	 * Wraps a text field as an InputElement whose value is the field's text; setValue(null) starts
	 * it empty.
	 */
	public static InputElement createStringInput(){

		InputElement element = new InputElement(){

			final JTextField field = new JTextField();

			public Object getValue() {
				return field.getText();
			}
			public void setValue(Object value) {
				field.setText((String)value);
			}
			public Component getComponent() {			
				return field;
			}
			public void focus() {
				field.requestFocus();			
			}
		};

		element.setValue(null);
		return element;
	}
	

	
	/**
	 * Numeric counterpart for Long values, used by the task-number prompt; the cast in jumpToTask
	 * expects getValue(false) to give a Long or null.
	 */
	private static InputElement createLongInput(){

		InputElement element = new InputElement(){

			final NumericField field = new NumericField(Long.class, 1);

			public Object getValue() {
				return field.getValue(false);
			}
			public void setValue(Object value) {
				field.setValue((Number)value);
			}
			public Component getComponent() {			
				return field;
			}
			public void focus() {
				field.requestFocus();			
			}
		};

		element.setValue(null);
		return element;
	}
	
	
}
