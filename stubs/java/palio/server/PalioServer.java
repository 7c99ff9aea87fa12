// Stand-in for a Palio server: an in-process, in-memory portal. It keeps the pools of objects, the designer users
// and their passwords, answers a session's calls and records designer-history rows for every commit. It keeps the
// portal's database schemas, turns them into SQL scripts for a vendor and runs scripts on its JDBC connectors. It
// keeps revisions of objects' contents, writes portal files (a folder's elements, or all but the designers' pools)
// and executes them, creating or updating their elements.
package palio.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.com.torn.jpalio.lang.classes.PalioClassRegistry;
import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.torn.jpalio.lang.modules.PalioModuleInfo;
import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.omea.framework.core.OmeaStore;

public class PalioServer {
    private static final Map<String, PalioServer> servers = new HashMap<String, PalioServer>();

    private static final Pattern FUNCTION = Pattern.compile("(\\w+)\\.(\\w+)\\(([^)]*)\\)\\s+(\\S+)\\s*(.*)");

    private final String host;
    private final Properties settings = load("server.properties");
    private final Map<String, PalioModuleInfo> modules = loadModules();
    private final PalioClassRegistry classRegistry = new PalioClassRegistry();
    private final Map<String, Map<Object, Map<String, Object>>> pools = new HashMap<String, Map<Object, Map<String, Object>>>();
    private final Map<String, Long> sequences = new HashMap<String, Long>();
    private final Map<Object, String> passwords = new HashMap<Object, String>();
    private Long defaultPageId;
    private final Map<Object, Set<Long>> editedObjects = new HashMap<Object, Set<Long>>();
    private final List<DatabaseSchemaFile> schemaFiles = new ArrayList<DatabaseSchemaFile>();
    private final Map<Object, List<Map<String, Object>>> revisions = new HashMap<Object, List<Map<String, Object>>>();
    private final List<OmeaStore.StoreListener> listeners = new CopyOnWriteArrayList<OmeaStore.StoreListener>();

    /**
     * Only a loopback or this machine's own address is accepted, and each host name maps to one
     * in-memory server kept for the life of the process. A real Palio server, by contrast, is
     * reached over the network.
     */
    public static synchronized PalioServer connect(String address) throws IOException {
        String host = address.replaceFirst("^[a-z]+://", "").replaceFirst("[:/].*$", "");
        InetAddress inet = InetAddress.getByName(host);
        if (!inet.isLoopbackAddress() && !inet.equals(InetAddress.getLocalHost()))
            throw new IOException("Connection refused: " + address);
        PalioServer server = servers.get(host);
        if (server == null)
            servers.put(host, server = new PalioServer(host));
        return server;
    }

    public static Properties getInstances() {
        return load("instances.properties");
    }

    private static Properties load(String name) {
        Properties properties = new Properties();
        try (InputStream in = PalioServer.class.getResourceAsStream(name)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    private static Map<String, PalioModuleInfo> loadModules() {
        Map<String, PalioModuleInfo> modules = new TreeMap<String, PalioModuleInfo>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(PalioServer.class.getResourceAsStream("modules.txt"), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                Matcher function = FUNCTION.matcher(line);
                if (function.matches())
                    modules.computeIfAbsent(function.group(1), name -> new PalioModuleInfo()).addFunction(new PalioModuleFunctionInfo(
                            function.group(1), function.group(2), function.group(4), function.group(5), function.group(3).isBlank() ? new String[0] : function.group(3).trim().split("\\s*,\\s*")));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return modules;
    }

    private PalioServer(String host) {
        this.host = host;
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("login", settings.getProperty("designer.login"));
        user.put("firstName", settings.getProperty("designer.firstName"));
        user.put("lastName", settings.getProperty("designer.lastName"));
        user.put("createDate", new Date());
        user.put("locked", Boolean.FALSE);
        Object userKey = insert("designer-users", null, user);
        passwords.put(userKey, settings.getProperty("designer.password"));
        for (String role : settings.getProperty("designer.roles").split(",")) {
            Map<String, Object> record = new HashMap<String, Object>();
            record.put("systemId", role);
            record.put("user", userKey);
            insert("designer-roles", null, record);
        }
        for (String folder : settings.getProperty("folders").split(",")) {
            Map<String, Object> record = new HashMap<String, Object>();
            record.put("code", folder.split(":")[0]);
            record.put("name", folder.split(":")[1]);
            insert("types", null, record);
        }
        for (String type : settings.getProperty("object-types").split(",")) {
            Map<String, Object> record = new HashMap<String, Object>();
            record.put("name", type.substring(type.indexOf(':') + 1));
            insert("object types", Long.valueOf(type.substring(0, type.indexOf(':'))), record);
        }
        for (String schema : settings.getProperty("schemas").split(","))
            try (InputStream in = PalioServer.class.getResourceAsStream("schemas/" + schema.replace(':', '-') + ".xml")) {
                schemaFiles.add(new DatabaseSchemaFile(schema.split(":")[0], schema.split(":")[1], new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
    }

    public String getVersion() {
        return settings.getProperty("version");
    }

    public synchronized Connection logon(String login, String password) throws IOException {
        Object key = findUser(login);
        if (key == null || !passwords.get(key).equals(password))
            throw new IOException("Wrong login or password");
        if (Boolean.TRUE.equals(pool("designer-users").get(key).get("locked")))
            throw new IOException("The account " + login + " is locked");
        return new Connection(key);
    }

    private Object findUser(String login) {
        for (Map.Entry<Object, Map<String, Object>> user : pool("designer-users").entrySet())
            if (user.getValue().get("login").equals(login))
                return user.getKey();
        return null;
    }

    private Map<Object, Map<String, Object>> pool(String name) {
        Map<Object, Map<String, Object>> pool = pools.get(name);
        if (pool == null)
            pools.put(name, pool = new LinkedHashMap<Object, Map<String, Object>>());
        return pool;
    }

    private Object insert(String pool, Object key, Map<String, Object> values) {
        if (key == null)
            key = nextKey(pool);
        pool(pool).put(key, values);
        return key;
    }

    private Long nextKey(String pool) {
        long next = sequences.containsKey(pool) ? sequences.get(pool) : 0;
        for (Object key : pool(pool).keySet())
            if (key instanceof Long)
                next = Math.max(next, (Long) key);
        sequences.put(pool, next + 1);
        return next + 1;
    }

    private static String keyText(Object key) {
        if (key instanceof List)
            return ((List<?>) key).get(0) + ":" + ((List<?>) key).get(1);
        return String.valueOf(key);
    }

    /** One logged-on session's link to the server. */
    public class Connection implements OmeaStore {
        private final Object userKey;
        private boolean open = true;
        private Long patch;

        private Connection(Object userKey) {
            this.userKey = userKey;
        }

        public Object getUserKey() {
            return userKey;
        }

        public String getServerVersion() {
            return getVersion();
        }

        public void logout() {
            open = false;
        }

        private void check() throws IOException {
            if (!open)
                throw new IOException("Not logged on");
        }

        public void changePassword(String login, String oldPassword, String newPassword) throws IOException {
            check();
            synchronized (PalioServer.this) {
                Object key = findUser(login);
                if (key == null)
                    throw new IOException("No such user: " + login);
                if (oldPassword != null ? !passwords.get(key).equals(oldPassword) : !PalioServer.this.hasRole(userKey, "admin"))
                    throw new IOException(oldPassword != null ? "Wrong password" : "Only an administrator may set another user's password");
                passwords.put(key, newPassword);
            }
        }

        public Long createDesignerUser(String login, String firstName, String lastName, String password, String description) throws IOException, StoreException {
            check();
            synchronized (PalioServer.this) {
                if (findUser(login) != null)
                    throw new IOException("The login " + login + " is already used");
                Map<String, Object> user = new HashMap<String, Object>();
                user.put("login", login);
                user.put("firstName", firstName);
                user.put("lastName", lastName);
                user.put("description", description);
                user.put("createDate", new Date());
                user.put("locked", Boolean.FALSE);
                Long key = nextKey("designer-users");
                List<Change> changes = new ArrayList<Change>();
                changes.add(new Change("designer-users", key, user, true));
                commit(changes);
                passwords.put(key, password == null ? "" : password);
                return key;
            }
        }

        public List<DatabaseSchemaFile> getSchemaFiles() throws IOException {
            check();
            synchronized (PalioServer.this) {
                return new ArrayList<DatabaseSchemaFile>(schemaFiles);
            }
        }

        public DatabaseSchemaFile storeSchemaFile(String code, String version, String content) throws IOException {
            check();
            DatabaseSchemaFile file = new DatabaseSchemaFile(code, version, content);
            synchronized (PalioServer.this) {
                schemaFiles.removeIf(stored -> stored.getCode().equals(code) && stored.getVersion().equals(version));
                schemaFiles.add(file);
            }
            return file;
        }

        public Map<String, String> getConnectors() throws IOException {
            check();
            Map<String, String> connectors = pairs("connectors");
            connectors.replaceAll((name, url) -> url.replace("{host}", host));
            return connectors;
        }

        public String generateScript(String from, String to, String connector) throws IOException {
            return generateScript(from, to, pairs("jdbc-vendors").get(url(connector).split(":")[1]), new HashMap<String, String>());
        }

        public String generateScript(String from, String to, String vendor, Map<String, String> params) throws IOException {
            check();
            if (!Arrays.asList(settings.getProperty("sql.vendors").split(",")).contains(vendor))
                throw new IOException("No SQL generator for " + vendor);
            Map<String, Map<String, Element>> before = tables(from);
            Map<String, Map<String, Element>> after = tables(to);
            StringBuilder script = new StringBuilder();
            for (String table : before.keySet())
                if (!after.containsKey(table))
                    script.append(sql(vendor, "drop-table", table)).append(";\n");
            for (Map.Entry<String, Map<String, Element>> table : after.entrySet()) {
                Map<String, Element> old = before.get(table.getKey());
                if (old == null) {
                    List<String> lines = new ArrayList<String>();
                    List<String> keys = new ArrayList<String>();
                    for (Element column : table.getValue().values()) {
                        lines.add("    " + column(vendor, column));
                        if ("true".equals(column.getAttribute("primaryKey")))
                            keys.add(column.getAttribute("name"));
                    }
                    if (!keys.isEmpty())
                        lines.add("    PRIMARY KEY (" + String.join(", ", keys) + ")");
                    script.append("CREATE TABLE ").append(table.getKey()).append(" (\n").append(String.join(",\n", lines)).append("\n)");
                    for (Map.Entry<String, String> param : params.entrySet())
                        script.append(sql(vendor, param.getKey(), param.getValue()));
                    script.append(";\n");
                    continue;
                }
                for (Element column : table.getValue().values())
                    if (!old.containsKey(column.getAttribute("name")))
                        script.append(sql(vendor, "add-column", table.getKey(), column(vendor, column))).append(";\n");
                for (String column : old.keySet())
                    if (!table.getValue().containsKey(column))
                        script.append("ALTER TABLE ").append(table.getKey()).append(" DROP COLUMN ").append(column).append(";\n");
            }
            return script.toString();
        }

        public void executeScript(String connector, String script) throws IOException {
            check();
            try (java.sql.Connection database = DriverManager.getConnection(url(connector)); Statement statement = database.createStatement()) {
                for (String sql : script.split(";\\s*(\n|$)"))
                    if (!sql.isBlank())
                        statement.execute(sql);
            } catch (SQLException e) {
                throw new IOException(e.getMessage());
            }
        }

        private String url(String connector) throws IOException {
            String url = getConnectors().get(connector);
            if (url == null)
                throw new IOException("No such connector: " + connector);
            return url;
        }

        public Long getDefaultPageId() throws IOException {
            check();
            return defaultPageId;
        }

        public void setDefaultPageId(Long pageId) throws IOException {
            check();
            synchronized (PalioServer.this) {
                if (!pool("pages").containsKey(pageId))
                    throw new IOException("No such page: " + pageId);
                defaultPageId = pageId;
            }
        }

        // the objects this user has unsaved changes of
        public void markObjectsAsEdited(Set<Long> objectIds) throws IOException {
            check();
            synchronized (PalioServer.this) {
                editedObjects.put(userKey, new TreeSet<Long>(objectIds));
            }
        }

        // the patch this session's changes are recorded in
        public void setPatch(Long patch) throws IOException {
            check();
            this.patch = patch;
        }

        // keeps the object's stored content as its next revision
        public void createRevision(Long objectId) throws IOException {
            check();
            synchronized (PalioServer.this) {
                Map<String, Object> object = pool("objects").get(objectId);
                if (object == null)
                    throw new IOException("No such object: " + objectId);
                Map<String, Object> revision = new HashMap<String, Object>();
                revision.put("date", new Date());
                revision.put("user", pool("designer-users").get(userKey).get("login"));
                revision.put("content", pool("object tags").get(object.get("tag")).get("content"));
                revisions.computeIfAbsent(objectId, key -> new ArrayList<Map<String, Object>>()).add(revision);
            }
        }

        // the object's revisions, oldest first: date, user, content
        public List<Map<String, Object>> getRevisions(Long objectId) throws IOException {
            check();
            synchronized (PalioServer.this) {
                return new ArrayList<Map<String, Object>>(revisions.getOrDefault(objectId, new ArrayList<Map<String, Object>>()));
            }
        }

        // a folder's subtree of folders, objects with their contents, pages with their privileges and privileges; all
        // the portal's pools but the designers' for null
        public String writePortalFile(Long folder) throws IOException {
            check();
            synchronized (PalioServer.this) {
                Set<Object> folders = new HashSet<Object>();
                for (int size = -1; folder != null && size != folders.size(); ) {
                    size = folders.size();
                    for (Map.Entry<Object, Map<String, Object>> type : pool("types").entrySet())
                        if (type.getKey().equals(folder) || folders.contains(type.getValue().get("parent")))
                            folders.add(type.getKey());
                }
                Map<String, Set<Object>> written = new HashMap<String, Set<Object>>();
                StringBuilder file = new StringBuilder("# Palio portal file\n");
                for (String name : new String[] {"types", "objects", "object tags", "pages", "privs", "pages privs"})
                    written.put(name, new HashSet<Object>());
                for (String name : folder == null ? new TreeSet<String>(pools.keySet()) : written.keySet())
                    for (Map.Entry<Object, Map<String, Object>> record : pool(name).entrySet()) {
                        Object key = record.getKey();
                        if (name.startsWith("designer-") || folder != null && !(name.equals("types") ? folders.contains(key)
                                : name.equals("object tags") ? written.get("objects").contains(key) : name.equals("pages privs")
                                ? written.get("pages").contains(((List<?>) key).get(0)) : folders.contains(record.getValue().get("type"))))
                            continue;
                        written.getOrDefault(name, new HashSet<Object>()).add(key);
                        file.append('[').append(name).append("] ").append(literal(key)).append('\n');
                        for (Map.Entry<String, Object> value : new TreeMap<String, Object>(record.getValue()).entrySet())
                            if (value.getValue() != null)
                                file.append(value.getKey()).append('=').append(literal(value.getValue())).append('\n');
                    }
                return file.toString();
            }
        }

        // creates or updates the elements of a portal file in one commit; the number of elements
        public int executePortalFile(String file) throws IOException, StoreException {
            check();
            List<Change> changes = new ArrayList<Change>();
            synchronized (PalioServer.this) {
                Set<String> created = new HashSet<String>();
                int number = 0;
                for (String line : file.split("\r?\n")) {
                    number++;
                    if (line.isBlank() || line.startsWith("#"))
                        continue;
                    if (line.startsWith("[") && line.indexOf("] ") > 0) {
                        String pool = line.substring(1, line.indexOf("] "));
                        Object key = parse(line.substring(line.indexOf("] ") + 2), number);
                        boolean isNew = !pool(pool).containsKey(key) && created.add(pool + " " + keyText(key));
                        changes.add(new Change(pool, key, new HashMap<String, Object>(), isNew));
                    } else if (line.indexOf('=') > 0 && !changes.isEmpty())
                        changes.get(changes.size() - 1).values.put(line.substring(0, line.indexOf('=')), parse(line.substring(line.indexOf('=') + 1), number));
                    else
                        throw new IOException("Not a portal file: line " + number);
                }
            }
            commit(changes);
            return changes.size();
        }

        /** The modules of the instance, by name. */
        public Map<String, PalioModuleInfo> getModules() throws IOException {
            check();
            return modules;
        }

        public PalioClassRegistry getClassRegistry() {
            return classRegistry;
        }

        public boolean hasRole(String role) {
            synchronized (PalioServer.this) {
                return PalioServer.this.hasRole(userKey, role);
            }
        }

        public Map<String, Object> load(String pool, Object key) {
            synchronized (PalioServer.this) {
                Map<String, Object> record = pool(pool).get(key);
                return record == null ? null : new HashMap<String, Object>(record);
            }
        }

        public Collection<Object> keys(String pool) {
            synchronized (PalioServer.this) {
                return new ArrayList<Object>(pool(pool).keySet());
            }
        }

        public Object newKey(String pool) {
            synchronized (PalioServer.this) {
                return nextKey(pool);
            }
        }

        public void commit(List<Change> changes) throws StoreException {
            List<Change> done = new ArrayList<Change>();
            synchronized (PalioServer.this) {
                if (!open)
                    throw new StoreException("Not logged on");
                for (Change change : changes) {
                    Map<Object, Map<String, Object>> pool = pool(change.pool);
                    if (change.values == null ? !pool.containsKey(change.key) : change.created == pool.containsKey(change.key))
                        throw new StoreException((change.created ? "The object already exists: " : "No such object: ") + change.pool + " " + keyText(change.key));
                    for (String column : settings.getProperty("not-null").split(","))
                        if (change.values != null && column.startsWith(change.pool + ":")) {
                            Object value = change.values.get(column.substring(change.pool.length() + 1));
                            if (value == null || value.toString().trim().isEmpty())
                                throw new StoreException("The " + column.substring(change.pool.length() + 1) + " of " + change.pool + " must not be empty");
                        }
                }
                for (Change change : changes) {
                    apply(change, done);
                    if (change.created && change.pool.equals("objects") && change.values.get("tag") == null) {
                        Map<String, Object> tag = new HashMap<String, Object>();
                        tag.put("content", "");
                        apply(new Change("object tags", change.key, tag, !pool("object tags").containsKey(change.key)), done);
                        pool("objects").get(change.key).put("tag", change.key);
                    }
                }
                for (Change change : new ArrayList<Change>(done)) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    row.put("operationDate", new Date());
                    row.put("operationType", change.values == null ? "delete" : change.created ? "insert" : "update");
                    row.put("objectPool", change.pool);
                    row.put("objectID", keyText(change.key));
                    row.put("user", userKey);
                    row.put("patch", patch);
                    Long key = nextKey("designer-history");
                    pool("designer-history").put(key, row);
                    done.add(new Change("designer-history", key, new HashMap<String, Object>(row), true));
                }
            }
            for (StoreListener listener : listeners)
                listener.committed(done);
        }

        private void apply(Change change, List<Change> done) {
            Map<Object, Map<String, Object>> pool = pool(change.pool);
            if (change.values == null)
                pool.remove(change.key);
            else
                pool.put(change.key, new HashMap<String, Object>(change.values));
            done.add(change);
        }

        public void addStoreListener(StoreListener listener) {
            listeners.add(listener);
        }

        public void removeStoreListener(StoreListener listener) {
            listeners.remove(listener);
        }
    }

    // a value of a portal file: "text" (\\, \" and \n escaped), a number, true or false, @time, left:right keys
    private static String literal(Object value) {
        if (value instanceof String)
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + '"';
        if (value instanceof Date)
            return "@" + ((Date) value).getTime();
        return keyText(value);
    }

    private static Object parse(String text, int line) throws IOException {
        try {
            if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
                StringBuilder value = new StringBuilder();
                for (int i = 1; i < text.length() - 1; i++) {
                    char c = text.charAt(i);
                    if (c == '\\')
                        c = (c = text.charAt(++i)) == 'n' ? '\n' : c == 'r' ? '\r' : c;
                    value.append(c);
                }
                return value.toString();
            }
            if (text.equals("true") || text.equals("false"))
                return Boolean.valueOf(text);
            if (text.startsWith("@"))
                return new Date(Long.parseLong(text.substring(1)));
            if (text.contains(":"))
                return Arrays.asList(Long.valueOf(text.substring(0, text.indexOf(':'))), Long.valueOf(text.substring(text.indexOf(':') + 1)));
            return Long.valueOf(text);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            throw new IOException("Not a portal file: line " + line);
        }
    }

    // pairs a:b of a comma-separated setting
    private Map<String, String> pairs(String key) {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (String pair : settings.getProperty(key, "").split(","))
            if (!pair.isEmpty())
                pairs.put(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
        return pairs;
    }

    // the vendor's SQL (or else the common one) of that kind, {0}, {1} replaced by the arguments
    private String sql(String vendor, String kind, String... arguments) throws IOException {
        String sql = settings.getProperty("sql." + vendor + "." + kind, settings.getProperty("sql." + kind));
        if (sql == null)
            throw new IOException("The " + vendor + " generator has no " + kind);
        for (int i = 0; i < arguments.length; i++)
            sql = sql.replace("{" + i + "}", arguments[i]);
        return sql;
    }

    // a column's name and its type in the vendor's words
    private String column(String vendor, Element column) {
        String type = column.getAttribute("type");
        String base = type.replaceFirst("\\(.*", "");
        String mapped = pairs("sql." + vendor + ".types").get(base);
        return column.getAttribute("name") + " " + (mapped == null ? type : mapped.contains("(") ? mapped : mapped + type.substring(base.length()));
    }

    // the tables of a GenericDatabase document (none for null), each with its columns by name
    private static Map<String, Map<String, Element>> tables(String xml) throws IOException {
        Map<String, Map<String, Element>> tables = new LinkedHashMap<String, Map<String, Element>>();
        if (xml == null)
            return tables;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            NodeList nodes = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("table");
            for (int i = 0; i < nodes.getLength(); i++) {
                Map<String, Element> columns = new LinkedHashMap<String, Element>();
                NodeList columnNodes = ((Element) nodes.item(i)).getElementsByTagName("column");
                for (int j = 0; j < columnNodes.getLength(); j++)
                    columns.put(((Element) columnNodes.item(j)).getAttribute("name"), (Element) columnNodes.item(j));
                tables.put(((Element) nodes.item(i)).getAttribute("name"), columns);
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e.getMessage());
        }
        return tables;
    }

    private boolean hasRole(Object user, String role) {
        for (Map<String, Object> record : pool("designer-roles").values())
            if (user.equals(record.get("user")) && role.equals(record.get("systemId")))
                return true;
        return false;
    }
}
