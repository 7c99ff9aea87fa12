/*
 * Wraps one stored schema file and, once opened, the diagram schema parsed from its content, with
 * a state of CLOSED, READY or DIRTY. open parses the file and marks the holder READY, and a
 * removed element then marks it DIRTY. stored swaps in the newly written file and returns to
 * READY, and close drops the schema. toString labels the holder by code and version, with a star
 * while it is dirty.
 */
package solvitix.modules.schema.project;

import java.io.IOException;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import solvitix.modules.schema.io.DocumentManager;
import solvitix.modules.schema.sql.GenericDatabaseBuilder;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SchemaLoadingException;
import torn.schema.event.SchemaListener;
import torn.schema.util.DefaultSchema;

/**
 * One stored schema of the project: closed, or open in a diagram (dirty once the diagram is changed).
 */
public class SchemaHolder {
	public enum SchemaState { CLOSED, READY, DIRTY }

	/**
	 * Shared by all holders and counts them as they are created, giving the identifiers
	 * "schema-1", "schema-2" and so on.
	 */
	private static int count;

	private final String identifier = "schema-" + ++count;
	private DatabaseSchemaFile dbFile;
	private DefaultSchema schema;
	private SchemaState state = SchemaState.CLOSED;

	SchemaHolder(DatabaseSchemaFile dbFile) {
		this.dbFile = dbFile;
	}

	public DatabaseSchemaFile getDbFile() {
		return dbFile;
	}

	public Schema getSchema() {
		return schema;
	}

	public boolean isStateOneOf(SchemaState... states) {
		return Arrays.asList(states).contains(state);
	}

	/**
	 * Opens the holder only while no schema is loaded, then returns the schema.
	 */
	public Schema ensureIsReadyOrDirty() throws SchemaLoadingException, InterruptedException {
		if (schema == null)
			open();
		return schema;
	}

	void open() throws SchemaLoadingException {
		try {
			// Parses the file content into a DOM and turns that into a DefaultSchema. Parse
			// failures come out as SchemaLoadingException with the parser's message, and schema
			// and state are left unchanged.
			schema = GenericDatabaseBuilder.createSchema(DocumentManager.parseDocument(dbFile.getContent()));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new SchemaLoadingException(e.getMessage());
		}
		state = SchemaState.READY;
		// Only element removal marks the holder dirty here; focus changes are ignored.
		schema.addSchemaListener(new SchemaListener() {
			public void elementRemoved(Schema schema, Element element) {
				state = SchemaState.DIRTY;
			}

			public void focusChanged(Schema schema) {
			}
		});
	}

	/**
	 * The holder now stands for the file just written, which matches the open schema, so it counts
	 * as READY again.
	 */
	void stored(DatabaseSchemaFile file) {
		dbFile = file;
		state = SchemaState.READY;
	}

	void close() {
		schema = null;
		state = SchemaState.CLOSED;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String toString() {
		// Example: code crm, version 2, while dirty reads "crm 2 *".
		return dbFile.getCode() + " " + dbFile.getVersion() + (state == SchemaState.DIRTY ? " *" : "");
	}
}
