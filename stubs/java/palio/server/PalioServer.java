// Stand-in for a Palio server: an in-process, in-memory portal. It keeps the pools of objects, the designer users
// and their passwords, answers a session's calls and records designer-history rows for every commit.
package palio.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.com.torn.jpalio.lang.classes.PalioClassRegistry;
import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.torn.jpalio.lang.modules.PalioModuleInfo;

import torn.omea.framework.core.OmeaStore;

public class PalioServer {
    private static final Map<String, PalioServer> servers = new HashMap<String, PalioServer>();

    private static final Pattern FUNCTION = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)\\s+(\\S+)");

    private final Properties settings = load("server.properties");
    private final Map<String, PalioModuleInfo> modules = loadModules();
    private final PalioClassRegistry classRegistry = new PalioClassRegistry();
    private final Map<String, Map<Object, Map<String, Object>>> pools = new HashMap<String, Map<Object, Map<String, Object>>>();
    private final Map<String, Long> sequences = new HashMap<String, Long>();
    private final Map<Object, String> passwords = new HashMap<Object, String>();
    private Long defaultPageId;
    private final List<OmeaStore.StoreListener> listeners = new CopyOnWriteArrayList<OmeaStore.StoreListener>();

    public static synchronized PalioServer connect(String address) throws IOException {
        String host = address.replaceFirst("^[a-z]+://", "").replaceFirst("[:/].*$", "");
        InetAddress inet = InetAddress.getByName(host);
        if (!inet.isLoopbackAddress() && !inet.equals(InetAddress.getLocalHost()))
            throw new IOException("Connection refused: " + address);
        PalioServer server = servers.get(host);
        if (server == null)
            servers.put(host, server = new PalioServer());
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
                            function.group(2), function.group(4), function.group(3).isBlank() ? new String[0] : function.group(3).trim().split("\\s*,\\s*")));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return modules;
    }

    private PalioServer() {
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

    private boolean hasRole(Object user, String role) {
        for (Map<String, Object> record : pool("designer-roles").values())
            if (user.equals(record.get("user")) && role.equals(record.get("systemId")))
                return true;
        return false;
    }
}
