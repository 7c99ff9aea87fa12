/*
 * A dialog pairing an editable SQL script with a connector choice; OK passes the selected
 * connector name and the script text to Session.executeScript. Both fields are registered for
 * revalidation on change, and validateFields keeps reporting a problem while either one is
 * missing.
 */
package solvitix.modules.schema;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import solvitix.gui.OkCancelFormsPane;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.omea.framework.errors.OmeaException;

/**
 * Shows a generated SQL script; OK runs it on the chosen connector's database.
 */
public class ScriptExecutionDialog extends OkCancelFormsPane {
	private final JComboBox                 connectorField;
	private final JTextArea                 scriptField;
	private final Session                   session;

	public ScriptExecutionDialog(ComboBoxModel connectors, String selectedConnector, String script, Session session) {
		super(Language.getText("schema.execute.title"));
		this.session        = session;
		connectorField      = new JComboBox(connectors);
		// executeAction casts the selected item to String, so the model's connectors must be
		// strings.
		connectorField.setSelectedItem(selectedConnector);
		scriptField         = new JTextArea(script);
		scriptField.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		revalidateOnChange(connectorField);
		revalidateOnChange(scriptField);
		setDisposeAllOnWindowDispose(true);
	}

	@Override
	public DefaultFormBuilder defineLayout() {
		final DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout("right:p, 4dlu, p:grow", ""));
		// The script area spans all three columns, above the connector row.
		formBuilder.append(createScrollPane(scriptField, 640, 360), 3);
		formBuilder.nextLine();
		formBuilder.append(Language.getText("schema.execute.connector"), connectorField);
		return formBuilder;
	}

	@Override
	public Object validateFields() {
		// Returns null when valid and a message otherwise; a script of only spaces and newlines
		// counts as empty.
		return connectorField.getSelectedItem() != null && !scriptField.getText().trim().isEmpty() ? null : "No connector or script";
	}

	/**
	 * Returns true after the script ran, and false after the error has been shown.
	 */
	@Override
	public boolean executeAction() {
		try {
			session.executeScript((String) connectorField.getSelectedItem(), scriptField.getText());
			return true;
		} catch (OmeaException e) {
			Messages.showErrorMessage(Language.getText("schema.error.execution-failed"), e);
			return false;
		}
	}
}
