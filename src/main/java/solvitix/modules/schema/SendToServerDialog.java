/*
 * Collects a schema name and version in two editable combo boxes and passes them to a subclass's
 * sendToServer. The name list comes from the project's schemas that have a database file. The
 * version list is rebuilt from all schemas each time the name field's text changes, newest first.
 * Validation needs a non-empty name and a version that VersionUtils accepts. executeAction then
 * checks the pair against every known file with that name, asks before replacing a version or
 * sending one older than a known version, and reports send errors by returning false.
 */
package solvitix.modules.schema;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import solvitix.gui.OkCancelFormsPane;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.util.Language;

import palio.application.util.Messages;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;
import pl.com.torn.jpalio.util.VersionUtils;

import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.Comparators;
import torn.omea.utils.JavaUtils;
import torn.schema.SchemaException;
import torn.util.Disposable;

public abstract class SendToServerDialog extends OkCancelFormsPane {
	private final JComboBox                 schemaNameField;
	private final JComboBox                 schemaVersionField;
	private final DefaultSchemaProject      project;
	
	/**
	 * The version field is created before the name field, and both exist before
	 * updateVersionsWhenNameChanges runs, because its updater reads both and fills the version
	 * list at once.
	 */
	protected SendToServerDialog(DefaultSchemaProject project, SchemaHolder schemaToSave) {
		super(Language.getText("schema.send-to-server.title"));
		this.project        = project;
		schemaVersionField  = createSchemaVersionField();
		schemaNameField     = createSchemaNameField(
		                         schemaToSave.getDbFile() != null ? schemaToSave.getDbFile().getCode() : null);
		updateVersionsWhenNameChanges();
		revalidateOnChange((JTextComponent) schemaVersionField.getEditor().getEditorComponent());
		revalidateOnChange((JTextComponent) schemaNameField   .getEditor().getEditorComponent());
		setDisposeAllOnWindowDispose(true);
	}

	@Override
	public DefaultFormBuilder defineLayout() {
		// Two columns: a right-aligned label, a 4dlu gap and a growing field; the row spec is
		// empty because each append adds its own row.
		final DefaultFormBuilder formBuilder = new DefaultFormBuilder(
				new FormLayout(
						"right:p, 4dlu, p:grow",
						""));
		formBuilder.append(Language.getText("schema.send-to-server.name"), schemaNameField);
		formBuilder.nextLine();
		// The trailing 1 is the column span given to the version field.
		formBuilder.append(Language.getText("schema.send-to-server.version"), schemaVersionField, 1);
		formBuilder.nextLine();
		return formBuilder;
	}

	@Override
	public Object validateFields() {
		// Reads the editor's text rather than the selected item, so text that has been typed but
		// not committed is still checked.
		final String schemaVersion = ((JTextComponent)schemaVersionField.getEditor().getEditorComponent()).getText();
		final String schemaName    = ((JTextComponent)schemaNameField   .getEditor().getEditorComponent()).getText();
		// A null result means the fields are valid; a string is the message to show.
		return  !JavaUtils.isEmpty(schemaName) && VersionUtils.isValidVersion(schemaVersion)
		        ? null
		        : "No selected schema name or/and version";
	}

	public abstract void sendToServer(String schemaName, String versionString) throws SchemaException, IOException, OmeaException;

	@Override
	public boolean executeAction() {
		final String schemaVersion = ((JTextComponent)schemaVersionField.getEditor().getEditorComponent()).getText();
		final String schemaName    = ((JTextComponent)schemaNameField   .getEditor().getEditorComponent()).getText();
		boolean warningReplacement = false;
		boolean warningNotLast     = false;
		// Scans getAllSchemas, not getSchemas, so every file with this name counts. For example,
		// with files 1.0 and 1.2 under the name and 1.0 entered, one comparison gives 0
		// (replacement) and the other a negative value (not last), so the combined prompt is
		// shown.
		for (SchemaHolder schemaHolder: project.getAllSchemas().getObjects()) {
			final DatabaseSchemaFile file = schemaHolder.getDbFile();
			if (file != null && schemaName.equals(file.getCode())) {
				final int comparison = VersionUtils.compareVersions(schemaVersion, file.getVersion());
				if (comparison == 0)
					warningReplacement = true;
				if (comparison < 0)
					warningNotLast = true;
			}
		}
		// Only one prompt is shown, chosen by which flags are set; if the user declines it, the
		// method returns false before anything is sent.
		if (warningReplacement && warningNotLast) {
			if (!Messages.confirm(this, Language.getText("schema.send-to-server.confirm-replace-not-last")))
				return false;
		} else if (warningReplacement) {
			if (!Messages.confirm(this, Language.getText("schema.send-to-server.confirm-replace")))
				return false;
		} else if (warningNotLast) {
			if (!Messages.confirm(this, Language.getText("schema.send-to-server.confirm-not-last")))
				return false;
		}
		// Each failure type gets its own message, and all of them fall through to return false.
		try {
			sendToServer(schemaName, schemaVersion);
			return true;
		} catch (SchemaException e) {
			Messages.showErrorMessage(Language.getText("schema.error.cannot-save-schema"), e);
		} catch (IOException e) {
			Messages.showErrorMessage("I/O communication failed", e);
		} catch (OmeaException e) {
			Messages.showErrorMessage(Language.getText("schema.error.sending-to-server-failed"), e);
		}
		return false;
	}

	private JComboBox createSchemaNameField(String defaultSchemaName) {
		// The TreeSet drops duplicate codes and sorts them before they go into the model.
		final Set<String> schemaNames     = new TreeSet<String>();
		final DefaultComboBoxModel model  = new DefaultComboBoxModel();
		for (final SchemaHolder schemaHolder : project.getSchemas().getObjects()) {
			final DatabaseSchemaFile schemaFile = schemaHolder.getDbFile();
			if (schemaFile != null) {
				schemaNames.add(schemaFile.getCode());
			}				
		}
		for (final String schemaName: schemaNames)
			model.addElement(schemaName);
		final JComboBox combo = new JComboBox(model);
		if (defaultSchemaName != null)
			combo.setSelectedItem(defaultSchemaName);
		combo.setEditable(true);
		return combo;
	}

	private static JComboBox createSchemaVersionField() {
		final JComboBox combo =  new JComboBox(new DefaultComboBoxModel());
		combo.setEditable(true);
		return combo;
	}

	private void updateVersionsWhenNameChanges() {
		class SchemaVersionsUpdater implements DocumentListener, Disposable {
			public void update() {
				final String                 currentSchemaName = ((JTextComponent) schemaNameField.getEditor().getEditorComponent()).getText();
				// The current version is saved before the model is cleared and restored
				// afterwards, so a version the user picked or typed survives edits to the name.
				final String                 currentSchemaVersion = (String) schemaVersionField.getSelectedItem();
				// The comparator is reversed so the newest version comes first; equal versions are
				// kept only once.
				final Set<String>            schemaVersions    = new TreeSet<String>(Comparators.reverse(VersionUtils.comparator));
				// An empty name leaves the version list empty.
				if (!JavaUtils.isEmpty(currentSchemaName))
					for (final SchemaHolder schemaHolder: project.getAllSchemas().getObjects()) {
						final DatabaseSchemaFile schemaFile = schemaHolder.getDbFile();
						if (schemaFile != null && currentSchemaName.equals(schemaFile.getCode()))
							schemaVersions.add(schemaFile.getVersion());
					}
				final DefaultComboBoxModel model = (DefaultComboBoxModel)schemaVersionField.getModel();
				model.removeAllElements();
				for (final String version: schemaVersions)
					model.addElement(version);
				if (!JavaUtils.isEmpty(currentSchemaVersion))
					schemaVersionField.setSelectedItem(currentSchemaVersion);
			}

			/**
			 * Detaches this listener from the name editor's document, the same document it was
			 * attached to.
			 */
			public void dispose() {
				((JTextComponent)schemaNameField.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);
			}

			/**
			 * Every insert, remove or attribute change in the name text rebuilds the version list.
			 */
			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				update();
			}

			public void changedUpdate(DocumentEvent e) {
				update();
			}			
		}
		final SchemaVersionsUpdater updater = new SchemaVersionsUpdater();
		((JTextComponent) schemaNameField.getEditor().getEditorComponent()).getDocument().addDocumentListener(updater);
		// Registered as a disposal so the listener can be detached; the update call that follows
		// fills the versions for the initial name.
		addDisposal(updater);
		updater.update();
	}
}
