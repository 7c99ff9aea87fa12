// Stand-in for the maker's torn.schema.Schema: a diagram of database tables, one of them active.
package torn.schema;

import java.util.List;

import torn.schema.event.SchemaListener;

public interface Schema {
    List<Element> getElements();

    Element getActiveElement();

    void addSchemaListener(SchemaListener listener);

    void removeSchemaListener(SchemaListener listener);
}
