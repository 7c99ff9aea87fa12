package solvitix.modules.schema.sql;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import torn.schema.Element;
import torn.schema.util.DefaultSchema;

/**
 * Schema diagrams to and from GenericDatabase documents: tables of columns with their types and primary keys.
 */
public class GenericDatabaseBuilder {
	public static DefaultSchema createSchema(Document document) {
		final DefaultSchema schema = new DefaultSchema();
		final NodeList tables = document.getElementsByTagName("table");
		for (int i = 0; i < tables.getLength(); i++) {
			final org.w3c.dom.Element table = (org.w3c.dom.Element) tables.item(i);
			final NodeList nodes = table.getElementsByTagName("column");
			final List<Element.Column> columns = new ArrayList<Element.Column>();
			for (int j = 0; j < nodes.getLength(); j++) {
				final org.w3c.dom.Element column = (org.w3c.dom.Element) nodes.item(j);
				columns.add(new Element.Column(column.getAttribute("name"), column.getAttribute("type"), "true".equals(column.getAttribute("primaryKey"))));
			}
			schema.addElement(new Element(schema, table.getAttribute("name"), columns));
		}
		return schema;
	}
}
