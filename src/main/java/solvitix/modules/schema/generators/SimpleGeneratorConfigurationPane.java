package solvitix.modules.schema.generators;

/**
 * A vendor whose generator has no options.
 */
public class SimpleGeneratorConfigurationPane extends GeneratorConfigurationPane {
	public SimpleGeneratorConfigurationPane(String vendor) {
		super(vendor);
	}
}
