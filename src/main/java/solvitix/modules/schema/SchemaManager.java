/*
 * A module that lists every stored schema version and shows the chosen one in a diagram preview.
 * The list draws from DefaultSchemaProject.getAllSchemas, sorted by NEWEST_FIRST. The generate and
 * send actions run on the list selection and reach generateScript and sendToServer through
 * MethodInvocation by name, and the preview calls closeSchema the same way. Storing, closing and
 * preview selection changes repaint or reset the list so its entries stay current.
 */
package solvitix.modules.schema;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.IOException;
import java.util.Comparator;

import javax.swing.Action;

import solvitix.gui.GenericComponents;
import solvitix.gui.MenuFactory;
import solvitix.main.Module;
import solvitix.modules.schema.main.SchemaPreview;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.Messages;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;
import pl.com.torn.jpalio.util.VersionUtils;

import torn.dynamic.MethodInvocation;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.swing.SwingFactory;
import torn.schema.SchemaException;

/**
 * The database schemas module: the schemas stored in the portal, each version listed; the chosen one is shown as a diagram.
 */
public class SchemaManager extends Module {
	/**
	 * Orders by schema code ascending; within one code it swaps the arguments to compareVersions
	 * so the higher version comes first. Example: holders crm/1, crm/2 and hr/1 sort as crm/2,
	 * crm/1, hr/1.
	 */
	private static final Comparator<Object> NEWEST_FIRST = new Comparator<Object>() {
		public int compare(Object a, Object b) {
			final DatabaseSchemaFile first = ((SchemaHolder) a).getDbFile();
			final DatabaseSchemaFile second = ((SchemaHolder) b).getDbFile();
			final int byCode = first.getCode().compareTo(second.getCode());
			return byCode != 0 ? byCode : VersionUtils.compareVersions(second.getVersion(), first.getVersion());
		}
	};

	private final DefaultSchemaProject project;
	private final ListSelector<SchemaHolder> schemaList;
	private final Selector schemaSelector;
	private final SchemaPreview preview;
	private final Action generateAction;
	private final Action sendAction;

	public SchemaManager(Session context) throws OmeaException {
		super(context, "SCHEMA_MANAGER", Language.getText("schema.module-title"));
		project = new DefaultSchemaProject(this);
		schemaList = SwingFactory.createListSelector(
				new SetBasedListModel<SchemaHolder>(project.getAllSchemas(), null, NEWEST_FIRST),
				new AbstractPresentation<SchemaHolder>(), null, false);
		schemaSelector = MenuFactory.appendSmallTopMenu(schemaList, Language.getText("schema.module-title"), null, null);
		// The method names are given as strings, so they must stay equal to the public methods
		// generateScript, sendToServer and closeSchema below.
		generateAction = ActionBuilder.actionGeneric(Language.getText("schema.generate.action"), "small/sql.png", schemaList, new MethodInvocation(this, "generateScript"));
		sendAction = ActionBuilder.actionGeneric(Language.getText("schema.send-to-server.action"), "small/upload.png", schemaList, new MethodInvocation(this, "sendToServer"));
		preview = new SchemaPreview(project, new MethodInvocation(this, "closeSchema"));
		// Repaints the list whenever the preview's selection changes, so its entries are redrawn.
		preview.addObjectSelectionListener((previous, next) -> schemaList.getControl().repaint());
	}

	@Override
	public Container createContentPane() {
		return GenericComponents.createSelectorEditorPane(schemaSelector, preview, 0.25f);
	}

	@Override
	public Component createToolBar() {
		return Swing.toolBar(false, generateAction, sendAction);
	}

	@Override
	public void requestFocus() {
		schemaList.getControl().requestFocus();
	}

	/**
	 * Invoked through generateAction with the selected holder; a failure to build the dialog is
	 * shown instead of thrown.
	 */
	public void generateScript(SchemaHolder holder) {
		try {
			new GenerateScriptDialog(project, holder).showAsDialog(getFrame(), Dialog.ModalityType.DOCUMENT_MODAL);
		} catch (OmeaException e) {
			Messages.showErrorMessage(e);
		}
	}

	public void sendToServer(final SchemaHolder holder) {
		// The dialog's sendToServer hook is overridden to store through the project, which moves
		// the holder to the new code and version and keeps the old version listed.
		new SendToServerDialog(project, holder) {
			public void sendToServer(String schemaName, String versionString) throws SchemaException, IOException, OmeaException {
				project.store(holder, schemaName, versionString);
			}
		}.showAsDialog(getFrame(), Dialog.ModalityType.DOCUMENT_MODAL);
		// Repaints after the modal dialog returns, since the holder's code and version, and so its
		// label, may have changed.
		schemaList.getControl().repaint();
	}

	/**
	 * Closes the holder through the project, which notifies listeners, then clears the list
	 * selection.
	 */
	public void closeSchema(SchemaHolder holder) {
		project.close(holder);
		schemaList.setSelectedItem(null);
	}
}
