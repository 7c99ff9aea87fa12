// Stand-in for the maker's palio.application.config.Configuration: an XML settings file held as a dom4j document
// whose elements notify listeners (on the element and its ancestors) and save the file on every change.
package palio.application.config;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultElement;

public class Configuration {
    private final File file;
    private final Document document;
    private boolean loading;

    public Configuration(File file) {
        this.file = file;
        DocumentFactory factory = new DocumentFactory() {
            public org.dom4j.Element createElement(QName qname) {
                return new Element(qname);
            }
        };
        Document loaded = null;
        if (file.isFile()) {
            SAXReader reader = new SAXReader();
            reader.setDocumentFactory(factory);
            loading = true;
            try {
                loaded = reader.read(file);
            } catch (DocumentException e) {
                System.err.println("Unreadable configuration " + file + ": " + e.getMessage());
            } finally {
                loading = false;
            }
        }
        if (loaded == null) {
            loaded = factory.createDocument();
            loaded.add(factory.createElement("configuration"));
        }
        document = loaded;
    }

    public Element getRoot() {
        return (Element) document.getRootElement();
    }

    /** The element at a slash-separated path under the root, created when missing. */
    public Element getElement(String path) {
        Element element = getRoot();
        for (String name : path.split("/")) {
            Element child = (Element) element.element(name);
            element = child != null ? child : (Element) element.addElement(name);
        }
        return element;
    }

    public void connect(final Window window, String baseName) {
        final Element element = getElement("windows/" + baseName);
        if (element.attributeValue("width") != null) {
            window.setBounds(new Rectangle(Integer.parseInt(element.attributeValue("x")), Integer.parseInt(element.attributeValue("y")),
                    Integer.parseInt(element.attributeValue("width")), Integer.parseInt(element.attributeValue("height"))));
        }
        window.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                store();
            }

            public void componentMoved(ComponentEvent e) {
                store();
            }

            private void store() {
                if (!window.isShowing())
                    return;
                Rectangle bounds = window.getBounds();
                element.addAttribute("x", String.valueOf(bounds.x));
                element.addAttribute("y", String.valueOf(bounds.y));
                element.addAttribute("width", String.valueOf(bounds.width));
                element.addAttribute("height", String.valueOf(bounds.height));
                save();
            }
        });
    }

    /** Keeps the button's selection in the element at the path (the default while it holds nothing). */
    public void connect(final AbstractButton button, String path, boolean defaultValue) {
        final Element element = getElement(path);
        button.setSelected(element.getTextTrim().isEmpty() ? defaultValue : Boolean.parseBoolean(element.getTextTrim()));
        button.addItemListener(e -> element.setText(String.valueOf(button.isSelected())));
    }

    public synchronized void save() {
        if (loading)
            return;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
            writer.write(document);
            writer.flush();
        } catch (IOException e) {
            System.err.println("Cannot save configuration " + file + ": " + e.getMessage());
        }
    }

    public class Element extends DefaultElement {
        private final List<ConfigurationListener> listeners = new CopyOnWriteArrayList<ConfigurationListener>();

        Element(QName name) {
            super(name);
        }

        public void addConfigurationListener(ConfigurationListener listener) {
            listeners.add(listener);
        }

        public void removeConfigurationListener(ConfigurationListener listener) {
            listeners.remove(listener);
        }

        public void setText(String text) {
            super.setText(text);
            changed(this, null, true);
        }

        protected void childAdded(Node node) {
            super.childAdded(node);
            if (node instanceof Element)
                changed(this, (Element) node, true);
        }

        protected void childRemoved(Node node) {
            super.childRemoved(node);
            if (node instanceof Element)
                changed(this, (Element) node, false);
        }

        private void changed(Element source, Element child, boolean added) {
            if (loading)
                return;
            for (Element element = this; element != null; element = (Element) element.getParent())
                for (ConfigurationListener listener : element.listeners) {
                    if (child == null)
                        listener.contentChanged(source);
                    else if (added)
                        listener.childAdded(source, child);
                    else
                        listener.childRemoved(source, child);
                }
            save();
        }
    }
}
