/*
 * The Oracle generator, with one option: the tablespace name.
 */
package solvitix.modules.schema.generators;

public class OracleGeneratorConfigurationPane extends GeneratorConfigurationPane {
	public OracleGeneratorConfigurationPane() {
		super("Oracle", "tablespace");
	}
}
