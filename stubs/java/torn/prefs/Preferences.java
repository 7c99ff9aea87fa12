// Stand-in for the maker's torn.prefs.Preferences: a tree of nodes ("/gui/facilities") holding Boolean, Integer,
// String and java.awt.Color values, kept in the program's settings file (palio.application.Home) under <preferences>
// as <node name=".."> elements and <entry key=".." type=".."> values. Listeners hear of one key or of every key of
// a node; hierarchy listeners hear of every change in the node and below. A key never set has the value the program's
// /default-preferences.properties gives it ("/node/path/key = Type:value"), if any.
package torn.prefs;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Element;

import palio.application.Home;

public class Preferences {
    private static final Map<String, Preferences> nodes = new HashMap<String, Preferences>();
    private static Properties defaults;

    private final String path;
    private final Map<String, List<PreferenceChangeListener>> listeners = new HashMap<String, List<PreferenceChangeListener>>();
    private final List<HierarchyChangeListener> hierarchyListeners = new CopyOnWriteArrayList<HierarchyChangeListener>();

    private Preferences(String path) {
        this.path = path;
    }

    public static Preferences getGlobalInstance() {
        return at("");
    }

    private static synchronized Preferences at(String path) {
        Preferences node = nodes.get(path);
        if (node == null)
            nodes.put(path, node = new Preferences(path));
        return node;
    }

    // an absolute path ("/gui/editor") or one relative to this node
    public Preferences node(String name) {
        StringBuilder normal = new StringBuilder();
        for (String part : (name.startsWith("/") ? name : path + "/" + name).split("/"))
            if (!part.isEmpty())
                normal.append('/').append(part);
        return at(normal.toString());
    }

    public Object get(String key) {
        synchronized (Preferences.class) {
            Element entry = child(element(false), "entry", "key", key, false);
            if (entry != null)
                return decode(entry.attributeValue("type"), entry.getText());
            String value = defaults().getProperty(path + "/" + key);
            return value == null ? null : decode(value.substring(0, value.indexOf(':')), value.substring(value.indexOf(':') + 1));
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    // null removes the key
    public void put(String key, Object value) {
        synchronized (Preferences.class) {
            if (Objects.equals(get(key), value))
                return;
            Element node = element(true);
            Element entry = child(node, "entry", "key", key, value != null);
            if (value == null) {
                node.remove(entry);
            } else {
                entry.addAttribute("type", value instanceof Color ? "Color" : value instanceof Boolean ? "Boolean"
                        : value instanceof Integer ? "Integer" : "String");
                entry.setText(value instanceof Color ? String.valueOf(((Color) value).getRGB()) : value.toString());
            }
        }
        fire(key);
    }

    // key null: every key of the node
    public void addPreferenceChangeListener(String key, PreferenceChangeListener listener) {
        synchronized (listeners) {
            List<PreferenceChangeListener> list = listeners.get(key);
            if (list == null)
                listeners.put(key, list = new ArrayList<PreferenceChangeListener>());
            list.add(listener);
        }
    }

    public void removePreferenceChangeListener(String key, PreferenceChangeListener listener) {
        synchronized (listeners) {
            List<PreferenceChangeListener> list = listeners.get(key);
            if (list != null)
                list.remove(listener);
        }
    }

    public void addHierarchyChangeListener(HierarchyChangeListener listener) {
        hierarchyListeners.add(listener);
    }

    public void removeHierarchyChangeListener(HierarchyChangeListener listener) {
        hierarchyListeners.remove(listener);
    }

    private void fire(String key) {
        PreferenceChangeEvent event = new PreferenceChangeEvent(this, key);
        List<PreferenceChangeListener> told = new ArrayList<PreferenceChangeListener>();
        synchronized (listeners) {
            for (String listened : new String[]{key, null})
                if (listeners.containsKey(listened))
                    told.addAll(listeners.get(listened));
        }
        for (PreferenceChangeListener listener : told)
            listener.preferenceChange(event);
        for (Preferences node = this; node != null; node = node.path.isEmpty() ? null : at(node.path.substring(0, node.path.lastIndexOf('/'))))
            for (HierarchyChangeListener listener : node.hierarchyListeners)
                listener.hierarchyChange(event);
    }

    private static synchronized Properties defaults() {
        if (defaults == null) {
            defaults = new Properties();
            try (InputStream in = Preferences.class.getResourceAsStream("/default-preferences.properties")) {
                if (in != null)
                    defaults.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return defaults;
    }

    private Element element(boolean create) {
        Element element = child(Home.getGlobalConfiguration().getRoot(), "preferences", null, null, create);
        for (String part : path.split("/"))
            if (!part.isEmpty())
                element = child(element, "node", "name", part, create);
        return element;
    }

    private static Element child(Element parent, String tag, String attribute, String value, boolean create) {
        if (parent == null)
            return null;
        for (Element child : parent.elements(tag))
            if (attribute == null || value.equals(child.attributeValue(attribute)))
                return child;
        if (!create)
            return null;
        Element child = parent.addElement(tag);
        if (attribute != null)
            child.addAttribute(attribute, value);
        return child;
    }

    private static Object decode(String type, String text) {
        if ("Boolean".equals(type))
            return Boolean.valueOf(text);
        if ("Integer".equals(type))
            return Integer.valueOf(text);
        if ("Color".equals(type))
            return text.startsWith("#") ? Color.decode(text) : new Color(Integer.parseInt(text), true);
        return text;
    }
}
