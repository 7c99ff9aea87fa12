package solvitix.modules.schema;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import solvitix.gui.MenuFactory;
import solvitix.gui.OkCancelFormsPane;
import solvitix.modules.schema.generators.DB2GeneratorConfigurationPane;
import solvitix.modules.schema.generators.GeneratorConfigurationPane;
import solvitix.modules.schema.generators.OracleGeneratorConfigurationPane;
import solvitix.modules.schema.generators.SimpleGeneratorConfigurationPane;
import solvitix.modules.schema.io.DocumentManager;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.modules.schema.sql.GenericDatabaseBuilder;
import solvitix.project.Session;
import solvitix.util.Disposal;
import solvitix.util.Language;

import palio.application.util.Messages;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;
import pl.com.torn.jpalio.util.VersionUtils;

import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.Comparators;
import torn.omea.utils.JavaUtils;
import torn.schema.SchemaException;
import torn.schema.SchemaLoadingException;
import torn.util.Disposable;
import torn.util.ValidationException;

/**
 * Lets the user pick a generator, either a server connector or a vendor with its own settings
 * pane, and a script kind, then asks the session for the script and opens it in a
 * ScriptExecutionDialog.
 */
public class GenerateScriptDialog extends OkCancelFormsPane {
	private final DefaultSchemaProject      project;
	private final SchemaHolder              holder;
	private final JRadioButton              generatorForConnectorField;
	private final JComboBox                 connectorField;
	private final JRadioButton              generatorCustomField;
	private final JComboBox                 vendorField;
	private final JPanel                    customConfigurationContainer;
	private final JRadioButton              createScriptField;
	private final JRadioButton              dropScriptField;
	private final JRadioButton              differentialScriptField;
	private final JComboBox                 schemaNameField;
	private final JComboBox                 schemaVersionField;

	public GenerateScriptDialog(DefaultSchemaProject project, SchemaHolder holder) throws OmeaException {
		super(Language.getText("schema.generate.title"));
		this.holder                     = holder;
		this.project                    = project;
		generatorForConnectorField      = new JRadioButton(Language.getText("schema.generate.connector-based"), true);
		generatorCustomField            = new JRadioButton(Language.getText("schema.generate.custom")         , false);
		MenuFactory.createRadioGroup(generatorForConnectorField, generatorCustomField);
		connectorField                  = createConnectorsField(project.getContext().getSession());
		// Must exist before createVendorField, whose listener runs at once and fills this
		// container.
		customConfigurationContainer    = new JPanel(new BorderLayout());
		vendorField = createVendorField();
		// Needs both connectorField and vendorField to exist, because the listener runs
		// immediately to set their initial enabled state.
		disableVendorOrConnectorDependingOnGeneratorSourceSelected();
		createScriptField               = new JRadioButton(Language.getText("schema.generate.full-script")          , true);
		dropScriptField                 = new JRadioButton(Language.getText("schema.generate.drop-script")          , true);
		differentialScriptField         = new JRadioButton(Language.getText("schema.generate.differential-script")  , false);
		MenuFactory.createRadioGroup(createScriptField, dropScriptField, differentialScriptField);
		schemaNameField                 = createSchemaNameField(
		                                     project,
		                                     holder.getDbFile() != null ? holder.getDbFile().getCode() : null);
		// Must be created before the updater below runs, since it rebuilds this field's model on
		// the spot.
		schemaVersionField              = new JComboBox();
		updateVersionChoiceToSelectedSchemaName();
		// Runs after both schema fields exist; it disables them unless differential is selected.
		enableSchemaNameVersionFieldsWhenDifferentialScript();
		revalidateOnChange(connectorField);
		revalidateOnChange(generatorCustomField);
		revalidateOnChange(vendorField);
		revalidateOnChange(createScriptField);
		revalidateOnChange(dropScriptField);
		revalidateOnChange(differentialScriptField);
		revalidateOnChange(schemaNameField);
		revalidateOnChange(schemaVersionField);
		setDisposeAllOnWindowDispose(true);
	}

	@Override
	public DefaultFormBuilder defineLayout() {
		final DefaultFormBuilder formBuilder = new DefaultFormBuilder(
				new FormLayout(
						"left:12dlu, 4dlu, left:p, 4dlu, p:grow",
						""));
		formBuilder.appendSeparator(Language.getText("schema.generate.generator"));
		formBuilder.append(generatorForConnectorField, 3);
		formBuilder.append(connectorField);
		formBuilder.nextLine();
		formBuilder.append(generatorCustomField, 3);
		formBuilder.append(vendorField);
		formBuilder.nextLine();
		formBuilder.append("");
		formBuilder.append(customConfigurationContainer, 3);
		formBuilder.nextLine();
		formBuilder.appendSeparator(Language.getText("schema.generate.script"));
		formBuilder.append(createScriptField, 5);
		formBuilder.nextLine();
		formBuilder.append(dropScriptField, 5);
		formBuilder.nextLine();
		formBuilder.append(differentialScriptField, 5);
		formBuilder.nextLine();
		formBuilder.append("");
		formBuilder.append(Language.getText("schema.generate.differential-script.name"), schemaNameField);
		formBuilder.nextLine();
		formBuilder.append("");
		formBuilder.append(Language.getText("schema.generate.differential-script.version"), schemaVersionField);
		return formBuilder;
	}

	private boolean validateGenerator() {
		if (generatorForConnectorField.isSelected())
			return connectorField.getSelectedItem() != null;
		final GeneratorConfigurationPane configuration = (GeneratorConfigurationPane) vendorField.getSelectedItem();
		return configuration != null && configuration.validateFields();
	}

	private boolean validateSchemaMode() {
		return
				createScriptField.isSelected()
				|| dropScriptField.isSelected()
				|| schemaNameField.getSelectedItem() != null && schemaVersionField.getSelectedItem() != null;
	}

	@Override
	public Object validateFields() {
		return validateGenerator() && validateSchemaMode() ? null : "Generate or schema is not valid";
	}

	@Override
	public boolean executeAction() {
		try {
			final String current = DocumentManager.extractDocument(
			                           GenericDatabaseBuilder.createDocument(holder.getSchema()),
			                           "http://schemas.vendor.example/dtd/GenericDatabase.dtd");
			// Create builds from nothing to the current schema, drop from the current schema to
			// nothing, and differential from a stored version to the current schema.
			String schemaFrom;
			final String schemaTo;
			if (createScriptField.isSelected()) {
				schemaFrom = null;
				schemaTo   = current;
			} else if (!dropScriptField.isSelected()) {
				schemaTo   = current;
				schemaFrom = null;
				// Uses the first holder that is not DIRTY and has the selected code and version.
				// If none matches, schemaFrom stays null.
				for (SchemaHolder schemaHolder: project.getAllSchemas().getObjects())
					if (  schemaHolder.getDbFile() != null
						&& !schemaHolder.isStateOneOf(SchemaHolder.SchemaState.DIRTY)
						&& schemaHolder.getDbFile().getCode() .equals(schemaNameField   .getSelectedItem())
						&& schemaHolder.getDbFile().getVersion().equals(schemaVersionField.getSelectedItem()))
					{
						schemaFrom = DocumentManager.extractDocument(
							            GenericDatabaseBuilder.createDocument(schemaHolder.ensureIsReadyOrDirty()),
							            "http://schemas.vendor.example/dtd/GenericDatabase.dtd");
						break;
					}
			} else {
				schemaFrom = current;
				schemaTo   = null;
			}
			final String script;
			if (generatorForConnectorField.isSelected()) {
				script = project
				           .getContext().getSession()
				           .schemaGenerateConnector(schemaFrom, schemaTo, (String) connectorField.getSelectedItem());
			}
			else {
				final GeneratorConfigurationPane configuration = (GeneratorConfigurationPane) vendorField.getSelectedItem();
				script = project
					        .getContext().getSession()
					        .schemaGenerateCustom(schemaFrom, schemaTo, configuration.getName(), configuration.getParams());
			}
			// The connector model and selection are passed in custom mode too.
			final ScriptExecutionDialog dialog = new ScriptExecutionDialog(
						connectorField.getModel(), 
						(String)connectorField.getSelectedItem(),
						script,
						project.getContext().getSession());
			// The dialog is document-modal, so this returns only after it closes, and its result
			// becomes the action's result.
			dialog.showAsDialog(SwingUtilities.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL);
			return dialog.getResult();
		} catch (SchemaException e) {
			Messages.showErrorMessage(Language.getText("schema.error.cannot-save-schema"), e);
		} catch (IOException e) {
			Messages.showErrorMessage("I/O communication failed", e);
		} catch (OmeaException e) {
			Messages.showErrorMessage(Language.getText("schema.error.sending-to-server-failed"), e);
		} catch (TransformerException e) {
			Messages.showErrorMessage("Transformation to XML failed", e);
		} catch (ValidationException e) {
			Messages.showErrorMessage(Language.getText("schema.error.validation-error"), e);
		} catch (ParserConfigurationException e) {
			Messages.showErrorMessage("XML generator configuration invalid", e);
		} catch (SchemaLoadingException e) {
			Messages.showErrorMessage(Language.getText("schema.error.cannot-load-previous-schema"), e);
		} catch (InterruptedException e) {
			Messages.showErrorMessage("User interface thread interrupted", e);
		}
		// Reached only after one of the errors above has been shown.
		return false;
	}

	private static JComboBox createConnectorsField(Session session) throws OmeaException {
		final DefaultComboBoxModel model = new DefaultComboBoxModel();
		// The TreeSet puts connector names in alphabetical order.
		for (final String connectorName: new TreeSet<String>(session.getConnectors().keySet()))
			model.addElement(connectorName);
		final JComboBox combo = new JComboBox(model);
		combo.setEditable(false);
		// A non-editable combo ignores a value that is not in its list. If there is no "palio"
		// connector, the first name stays selected, and with no connectors at all the selection is
		// null and validation fails.
		combo.setSelectedItem("palio");
		return combo;
	}

	private JComboBox createVendorField() {
		final DefaultComboBoxModel model = new DefaultComboBoxModel();
		final OracleGeneratorConfigurationPane oracle = new OracleGeneratorConfigurationPane();
		model.addElement(oracle);
		model.addElement(new DB2GeneratorConfigurationPane());
		model.addElement(new SimpleGeneratorConfigurationPane("PostgreSQL"));
		model.addElement(new SimpleGeneratorConfigurationPane("MSSQL"));
		model.addElement(new SimpleGeneratorConfigurationPane("HSQLDB"));
		final JComboBox combo = new JComboBox(model);
		combo.setSelectedItem(oracle);
		// Listens to the vendor combo and to the custom radio button, so a vendor pane is shown
		// only while custom mode is on and it follows the chosen vendor.
		class GeneratorConfigurationSetter implements ItemListener, Disposable {
			public void itemStateChanged(ItemEvent e) {
				// The old pane is removed first. revalidate and repaint are needed because Swing
				// does not lay out the container again when its children change.
				customConfigurationContainer.removeAll();
				final GeneratorConfigurationPane configuration =
						generatorCustomField.isSelected() 
						? (GeneratorConfigurationPane) combo.getSelectedItem()
						: null;
				if (configuration != null)
					customConfigurationContainer.add(configuration.getPane(), BorderLayout.CENTER);
				customConfigurationContainer.revalidate();
				customConfigurationContainer.repaint();
			}
			/**
			 * Removes this listener from both sources it was added to.
			 */
			public void dispose() {
				combo.removeItemListener(this);
				generatorCustomField.removeItemListener(this);
			}
		}
		final GeneratorConfigurationSetter setter = new GeneratorConfigurationSetter();
		combo.addItemListener(setter);
		generatorCustomField.addItemListener(setter);
		addDisposal(setter);
		// The null event is never read. The call shows the initial pane, or none while connector
		// mode is selected.
		setter.itemStateChanged(null);
		return combo;
	}

	private static JComboBox createSchemaNameField(DefaultSchemaProject project, String defaultSchemaName) {
		final Set<String> schemaNames = new TreeSet<String>();
		// Holders without a db file or in DIRTY state are skipped. The TreeSet keeps one sorted
		// entry per code even when several versions exist.
		for (final SchemaHolder schemaHolder: project.getSchemas().getObjects())
			if (  schemaHolder.getDbFile() != null
				&& ! schemaHolder.isStateOneOf(SchemaHolder.SchemaState.DIRTY))
			{
				schemaNames.add(schemaHolder.getDbFile().getCode());
			}
		final JComboBox combo = new JComboBox(new DefaultComboBoxModel(schemaNames.toArray(new Object[schemaNames.size()])));
		// The default is applied only if it is in the list. Otherwise the model keeps its first
		// name selected.
		if (!JavaUtils.isEmpty(defaultSchemaName) && schemaNames.contains(defaultSchemaName))
			combo.setSelectedItem(defaultSchemaName);
		return combo;
	}

	private void updateVersionChoiceToSelectedSchemaName() {
		class SchemaVersionsUpdater implements ItemListener, Disposable {
			public void itemStateChanged(ItemEvent e) {
				final String                 currentSchemaName = (String) schemaNameField.getSelectedItem();
				// The comparator is reversed, so the greatest version comes first. Versions the
				// comparator finds equal are kept once.
				final Set<String>            schemaVersions    = new TreeSet<String>(Comparators.reverse(VersionUtils.comparator));
				if (!JavaUtils.isEmpty(currentSchemaName))
					for (final SchemaHolder schemaHolder: project.getAllSchemas().getObjects()) {
						final DatabaseSchemaFile schemaFile = schemaHolder.getDbFile();
						if (   schemaFile != null && currentSchemaName.equals(schemaFile.getCode())
							&& !schemaHolder.isStateOneOf(SchemaHolder.SchemaState.DIRTY))
							schemaVersions.add(schemaFile.getVersion());
					}
				final DefaultComboBoxModel model = (DefaultComboBoxModel)schemaVersionField.getModel();
				// removeAllElements clears the selection, and the first addElement then selects
				// the first version, which is the greatest one.
				model.removeAllElements();
				for (final String version: schemaVersions)
					model.addElement(version);
			}

			public void dispose() {
				schemaNameField.removeItemListener(this);
			}
		}
		final SchemaVersionsUpdater updater = new SchemaVersionsUpdater();
		schemaNameField.addItemListener(updater);
		addDisposal(updater);
		// Fills the versions for the initial name. The event argument is not used.
		updater.itemStateChanged(null);
	}

	private void disableVendorOrConnectorDependingOnGeneratorSourceSelected() {
		final ItemListener listener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				final boolean connector = generatorForConnectorField.isSelected();
				connectorField.setEnabled(connector);
				vendorField.setEnabled(!connector);
			}
		};
		addDisposal(Disposal.addItemListenerAndCreateDisposal(generatorForConnectorField, listener));
		listener.itemStateChanged(null);
	}

	private void enableSchemaNameVersionFieldsWhenDifferentialScript() {
		class SchemaNameVersionDisabler implements ItemListener, Disposable {
			public void itemStateChanged(ItemEvent e) {
				final boolean enable = differentialScriptField.isSelected();
				schemaNameField.setEnabled(enable);
				schemaVersionField.setEnabled(enable);
			}

			public void dispose() {
				differentialScriptField.removeItemListener(this);
			}
			
		}
		final SchemaNameVersionDisabler updater = new SchemaNameVersionDisabler();
		differentialScriptField.addItemListener(updater);
		addDisposal(updater);
		updater.itemStateChanged(null);
	}
}
