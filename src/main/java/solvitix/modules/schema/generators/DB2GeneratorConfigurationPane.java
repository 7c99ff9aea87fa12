/*
 * The DB2 generator, with one option: the tablespace name.
 */
package solvitix.modules.schema.generators;

public class DB2GeneratorConfigurationPane extends GeneratorConfigurationPane {
	public DB2GeneratorConfigurationPane() {
		super("DB2", "tablespace");
	}
}
