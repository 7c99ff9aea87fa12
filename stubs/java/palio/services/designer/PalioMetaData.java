// Stand-in for the maker's palio.services.designer.PalioMetaData: the client-side schema of the server's pools, read
// from pools.properties beside this class.
package palio.services.designer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.OmeaSchema;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.core.std.SimplePool;

public class PalioMetaData implements OmeaSchema {
    private static PalioMetaData instance;

    private final Map<String, OmeaPool> pools = new HashMap<String, OmeaPool>();

    public static synchronized PalioMetaData getInstance() {
        if (instance == null)
            instance = new PalioMetaData();
        return instance;
    }

    private PalioMetaData() {
        Properties definitions = new Properties();
        try (InputStream in = PalioMetaData.class.getResourceAsStream("pools.properties")) {
            definitions.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String id : definitions.stringPropertyNames()) {
            String[] parts = definitions.getProperty(id).split(";", -1);
            String[] kind = parts[0].trim().split("\\s+");
            Map<String, String> references = new LinkedHashMap<String, String>();
            for (String reference : list(parts[2]))
                references.put(reference.substring(0, reference.indexOf('>')).trim(), reference.substring(reference.indexOf('>') + 1).trim());
            if (kind[0].equals("pair")) {
                List<String> slots = new ArrayList<String>(references.keySet());
                pools.put(id, new PairPool(this, id, slots.get(0), references.get(slots.get(0)), slots.get(1), references.get(slots.get(1))));
            } else {
                try {
                    pools.put(id, new SimplePool(this, id, Class.forName("java.lang." + kind[1]), list(parts[1]), references));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Bad key class of pool " + id, e);
                }
            }
        }
    }

    private static List<String> list(String text) {
        List<String> items = new ArrayList<String>();
        for (String item : text.split(","))
            if (!item.trim().isEmpty())
                items.add(item.trim());
        return items;
    }

    public OmeaPool getPool(String id) {
        return pools.get(id);
    }

    private static SimplePool simple(String id) {
        return (SimplePool) getInstance().getPool(id);
    }

    public static SimplePool objects() {
        return simple("objects");
    }

    public static SimplePool objectTags() {
        return simple("object tags");
    }

    public static SimplePool objectTypes() {
        return simple("object types");
    }

    public static SimplePool types() {
        return simple("types");
    }

    public static SimplePool pages() {
        return simple("pages");
    }

    public static SimplePool privs() {
        return simple("privs");
    }

    public static SimplePool tasks() {
        return simple("tasks");
    }

    public static SimplePool designerUsers() {
        return simple("designer-users");
    }

    public static SimplePool designerHistory() {
        return simple("designer-history");
    }
}
