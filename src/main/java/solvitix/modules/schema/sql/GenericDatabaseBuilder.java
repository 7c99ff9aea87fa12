/*
 * Writes a schema into a GenericDatabase DOM and reads one back. A database root holds one table
 * element per schema element, and each table holds column elements with name, type and an optional
 * primaryKey flag. createDocument rejects a missing schema and any table without columns;
 * createSchema takes whatever tables and columns it finds.
 */
package solvitix.modules.schema.sql;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.util.DefaultSchema;
import torn.util.ValidationException;

/**
 * Schema diagrams to and from GenericDatabase documents: tables of columns with their types and primary keys.
 */
public class GenericDatabaseBuilder {
	public static Document createDocument(Schema schema) throws ParserConfigurationException, SchemaException, ValidationException {
		if (schema == null)
			throw new SchemaException("The schema is not open");
		final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The root element; every table is appended under it.
		final org.w3c.dom.Element database = (org.w3c.dom.Element) document.appendChild(document.createElement("database"));
		for (final Element element: schema.getElements()) {
			// A single table without columns fails the whole document, so no partial document is
			// returned.
			if (element.getColumns().isEmpty())
				throw new ValidationException("The table " + element.getName() + " has no columns");
			final org.w3c.dom.Element table = (org.w3c.dom.Element) database.appendChild(document.createElement("table"));
			table.setAttribute("name", element.getName());
			for (final Element.Column column: element.getColumns()) {
				final org.w3c.dom.Element node = (org.w3c.dom.Element) table.appendChild(document.createElement("column"));
				node.setAttribute("name", column.name());
				node.setAttribute("type", column.type());
				// The attribute is written only for key columns, and createSchema reads a missing
				// one as false. Example: a key column id of type int becomes name="id" type="int"
				// primaryKey="true".
				if (column.primaryKey())
					node.setAttribute("primaryKey", "true");
			}
		}
		return document;
	}

	public static DefaultSchema createSchema(Document document) {
		final DefaultSchema schema = new DefaultSchema();
		// Finds table elements at any depth, in document order, and that order becomes the element
		// order of the schema.
		final NodeList tables = document.getElementsByTagName("table");
		for (int i = 0; i < tables.getLength(); i++) {
			final org.w3c.dom.Element table = (org.w3c.dom.Element) tables.item(i);
			// Columns are taken from anywhere below the table element.
			final NodeList nodes = table.getElementsByTagName("column");
			final List<Element.Column> columns = new ArrayList<Element.Column>();
			for (int j = 0; j < nodes.getLength(); j++) {
				final org.w3c.dom.Element column = (org.w3c.dom.Element) nodes.item(j);
				// getAttribute returns an empty string for a missing attribute, so an absent name
				// or type becomes "" and an absent primaryKey becomes false.
				columns.add(new Element.Column(column.getAttribute("name"), column.getAttribute("type"), "true".equals(column.getAttribute("primaryKey"))));
			}
			schema.addElement(new Element(schema, table.getAttribute("name"), columns));
		}
		return schema;
	}
}
