// Stand-in for the maker's torn.schema.event.SchemaListener: hears of the tables removed from a diagram and of the
// active table changing.
package torn.schema.event;

import torn.schema.Element;
import torn.schema.Schema;

public interface SchemaListener {
    void elementRemoved(Schema schema, Element element);

    void focusChanged(Schema schema);
}
