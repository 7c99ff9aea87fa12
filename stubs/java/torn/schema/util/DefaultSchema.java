// Stand-in for the maker's torn.schema.util.DefaultSchema: the diagram component, its tables side by side; a click
// makes a table the active one and the Delete key removes the active table.
package torn.schema.util;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.event.SchemaListener;

public class DefaultSchema extends JComponent implements Schema {
    private static final Color ACTIVE = new Color(200, 220, 250);

    private final List<Element> elements = new ArrayList<Element>();
    private final List<SchemaListener> listeners = new CopyOnWriteArrayList<SchemaListener>();
    private Element active;

    public DefaultSchema() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));
        setFocusable(true);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
        getActionMap().put("delete", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (active != null)
                    removeElement(active);
            }
        });
    }

    public void addElement(final Element element) {
        elements.add(element);
        add(element.getComponent());
        element.getComponent().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                activateElement(element);
            }
        });
    }

    private void removeElement(Element element) {
        elements.remove(element);
        remove(element.getComponent());
        if (element == active)
            active = null;
        revalidate();
        repaint();
        for (SchemaListener listener : listeners)
            listener.elementRemoved(this, element);
    }

    public void activateElement(Element element) {
        if (element == active)
            return;
        if (active != null)
            active.getComponent().setBackground(Color.white);
        active = element;
        active.getComponent().setBackground(ACTIVE);
        for (SchemaListener listener : listeners)
            listener.focusChanged(this);
    }

    public List<Element> getElements() {
        return new ArrayList<Element>(elements);
    }

    public Element getActiveElement() {
        return active;
    }

    public void addSchemaListener(SchemaListener listener) {
        listeners.add(listener);
    }

    public void removeSchemaListener(SchemaListener listener) {
        listeners.remove(listener);
    }
}
