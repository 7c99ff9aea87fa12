/*
 * Holds one SchemaHolder for every schema file the session reports and tells ProjectListeners
 * about opening, closing and storing. startOpening loads a holder and reports it, and close drops
 * a loaded schema. store writes the open schema to the server under a code and version, keeps a
 * single holder per code and version, and keeps the version stored before as a closed holder.
 * getSchemas derives a separate snapshot that holds only the newest version of each code.
 */
package solvitix.modules.schema.project;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import solvitix.main.Module;
import solvitix.modules.schema.io.DocumentManager;
import solvitix.modules.schema.sql.GenericDatabaseBuilder;
import solvitix.util.Language;

import palio.application.util.Messages;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;
import pl.com.torn.jpalio.util.VersionUtils;

import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.StaticSetModel;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SchemaLoadingException;
import torn.util.ValidationException;

/**
 * The database schemas of a session's portal, every stored version, and which of them are open.
 */
public class DefaultSchemaProject {
	private final Module context;
	private final StaticSetModel<SchemaHolder> allSchemas = new StaticSetModel<SchemaHolder>(Spaces.javaClass(SchemaHolder.class));
	/**
	 * Copy-on-write, so a listener that adds a listener while being notified does not break the
	 * loop.
	 */
	private final List<ProjectListener> listeners = new CopyOnWriteArrayList<ProjectListener>();

	public DefaultSchemaProject(Module context) throws OmeaException {
		this.context = context;
		for (final DatabaseSchemaFile file: context.getSession().getSchemaFiles())
			allSchemas.addObject(new SchemaHolder(file));
	}

	public Module getContext() {
		return context;
	}

	public ObjectSetModel<SchemaHolder> getAllSchemas() {
		return allSchemas;
	}

	/**
	 * The newest version of each schema.
	 */
	public ObjectSetModel<SchemaHolder> getSchemas() {
		// Keyed by code; the LinkedHashMap keeps codes in the order they are first met.
		final Map<String, SchemaHolder> newest = new LinkedHashMap<String, SchemaHolder>();
		for (final SchemaHolder holder: allSchemas.getObjects()) {
			final SchemaHolder other = newest.get(holder.getDbFile().getCode());
			// Replaces only on a strictly higher version, so among equal versions the first holder
			// met stays. Example: crm/1, then crm/3, then crm/2 leaves crm/3.
			if (other == null || VersionUtils.compareVersions(holder.getDbFile().getVersion(), other.getDbFile().getVersion()) > 0)
				newest.put(holder.getDbFile().getCode(), holder);
		}
		// A new model on each call, so later changes to allSchemas do not reach it.
		final StaticSetModel<SchemaHolder> schemas = new StaticSetModel<SchemaHolder>(Spaces.javaClass(SchemaHolder.class));
		schemas.setContent(newest.values());
		return schemas;
	}

	public void addProjectListener(ProjectListener listener) {
		listeners.add(listener);
	}

	/**
	 * A load failure is shown to the user, and no listener hears of it.
	 */
	public void startOpening(SchemaHolder holder) {
		try {
			holder.open();
		} catch (SchemaLoadingException e) {
			Messages.showErrorMessage(Language.getText("schema.error.cannot-load-schema"), e);
			return;
		}
		for (final ProjectListener listener: listeners)
			listener.schemaOpened(holder.getSchema());
	}

	/**
	 * Stores the open schema as that code and version, which the holder becomes; the version it was stays listed.
	 */
	public void store(SchemaHolder holder, String code, String version) throws SchemaException, IOException, OmeaException {
		// createDocument throws SchemaException when the holder has no open schema, so store needs
		// an opened holder.
		final String content;
		try {
			content = DocumentManager.extractDocument(
			              GenericDatabaseBuilder.createDocument(holder.getSchema()),
			              "http://schemas.vendor.example/dtd/GenericDatabase.dtd");
		} catch (ParserConfigurationException | ValidationException | TransformerException e) {
			// XML and validation failures, such as a table without columns, reach the caller as
			// SchemaException.
			throw new SchemaException(e.getMessage());
		}
		final DatabaseSchemaFile file = context.getSession().storeSchemaFile(code, version, content);
		// Taken before stored(file) replaces the holder's file, so the old version can be listed
		// again afterwards.
		final DatabaseSchemaFile previous = holder.getDbFile();
		// Every other holder already at the target code and version is closed and removed, leaving
		// one holder per file. Example: saving crm/1 as crm/2 removes an existing crm/2 holder.
		for (final SchemaHolder other: allSchemas.getObjects())
			if (other != holder && isFile(other.getDbFile(), code, version)) {
				close(other);
				allSchemas.removeObject(other);
			}
		holder.stored(file);
		// Saving under the same code and version adds nothing; saving crm/1 as crm/2 adds a closed
		// holder for crm/1.
		if (!isFile(previous, code, version))
			allSchemas.addObject(new SchemaHolder(previous));
		for (final ProjectListener listener: listeners)
			listener.schemaStored(holder.getSchema());
	}

	private static boolean isFile(DatabaseSchemaFile file, String code, String version) {
		return file.getCode().equals(code) && file.getVersion().equals(version);
	}

	/**
	 * A holder never opened, or already closed, is ignored, and no listener is told.
	 */
	public void close(SchemaHolder holder) {
		// Read before holder.close() clears it, so listeners receive the schema that was closed.
		final Schema schema = holder.getSchema();
		if (schema == null)
			return;
		holder.close();
		for (final ProjectListener listener: listeners)
			listener.schemaClosed(schema);
	}
}
