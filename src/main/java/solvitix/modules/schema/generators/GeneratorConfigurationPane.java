/*
 * Builds one labelled text field for each option name a subclass passes, in that order, and reads
 * them back as parameters. validateFields accepts each field either empty or holding a plain
 * identifier, and getParams leaves empty fields out.
 */
package solvitix.modules.schema.generators;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTextField;

import solvitix.util.Language;

/**
 * The options of a database vendor's SQL generator, each a name (an identifier) or empty.
 */
public abstract class GeneratorConfigurationPane {
	private final String name;
	private final Map<String, JTextField> options = new LinkedHashMap<String, JTextField>();
	private final Component pane;

	protected GeneratorConfigurationPane(String name, String... options) {
		this.name = name;
		final DefaultFormBuilder formBuilder = new DefaultFormBuilder(new FormLayout("right:p, 4dlu, p:grow", ""));
		for (final String option: options) {
			final JTextField field = new JTextField(20);
			this.options.put(option, field);
			// Labels come from the keys "schema.generate.option." plus the option name, so each
			// option needs such a text.
			formBuilder.append(Language.getText("schema.generate.option." + option), field);
		}
		pane = formBuilder.getPanel();
	}

	public boolean validateFields() {
		for (final JTextField field: options.values())
			if (!field.getText().matches("([A-Za-z_][A-Za-z0-9_$]*)?"))
				return false;
		return true;
	}

	public String getName() {
		return name;
	}

	/**
	 * Example: with tablespace left blank the map is empty, rather than holding the key with an
	 * empty value.
	 */
	public Map<String, String> getParams() {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		for (final Map.Entry<String, JTextField> option: options.entrySet())
			if (!option.getValue().getText().isEmpty())
				params.put(option.getKey(), option.getValue().getText());
		return params;
	}

	public Component getPane() {
		return pane;
	}

	public String toString() {
		return name;
	}
}
