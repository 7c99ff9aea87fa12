// Stand-in for the maker's torn.schema.Element: a table of a schema diagram, shown as a box listing its columns
// (primary key columns marked PK).
package torn.schema;

import java.awt.Color;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class Element {
    public record Column(String name, String type, boolean primaryKey) {
    }

    private final Schema schema;
    private final String name;
    private final List<Column> columns;
    private final JLabel component = new JLabel();

    public Element(Schema schema, String name, List<Column> columns) {
        this.schema = schema;
        this.name = name;
        this.columns = List.copyOf(columns);
        StringBuilder text = new StringBuilder("<html><b>").append(name).append("</b><hr>");
        for (Column column : columns)
            text.append(column.name()).append(' ').append(column.type()).append(column.primaryKey() ? " PK" : "").append("<br>");
        component.setText(text.append("</html>").toString());
        component.setOpaque(true);
        component.setBackground(Color.white);
        component.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(4, 6, 4, 6)));
    }

    public Schema getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public JComponent getComponent() {
        return component;
    }
}
