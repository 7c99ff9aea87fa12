/*
 * Callbacks that DefaultSchemaProject fires after a schema is opened, closed or stored.
 */
package solvitix.modules.schema.project;

import torn.schema.Schema;

public interface ProjectListener {
	void schemaOpened(Schema schema);

	void schemaClosed(Schema schema);

	void schemaStored(Schema schema);
}
