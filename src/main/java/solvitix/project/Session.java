package solvitix.project;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solvitix.gui.ActionPane;
import solvitix.gui.OkCancelPane;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Language;

import palio.application.session.CommonSession;
import palio.application.session.WorkspaceManager;
import palio.application.util.Messages;
import palio.server.PalioServer;

import pl.com.torn.jpalio.lang.classes.PalioClassRegistry;
import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.omea.framework.core.OmeaStore;
import torn.omea.framework.errors.OmeaException;

/**
 * A designer's connection to one Palio server instance, logged on as one designer user.
 */
public class Session extends CommonSession {
    private final String serverName;
    private final String address;
    private String login;
    private PalioServer.Connection connection;
    private Exception connectionError;
    private PalioEnvironment palio;
    private PalioModuleRegistry moduleRegistry;

    public Session(String serverName, String address, String login) {
        this.serverName = serverName;
        this.address = address;
        this.login = login;
    }

    public String getName() {
        return login + "@" + serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getAddress() {
        return address;
    }

    public String getLogin() {
        return login;
    }

    public boolean isConnected() {
        return connection != null;
    }

    public Exception getConnectionError() {
        return connectionError;
    }

    public boolean isAdminUser() {
        return hasRoles(false, "admin");
    }

    /**
     * @param all true if the user must hold every one of the roles, false if any one is enough
     */
    public boolean hasRoles(boolean all, String... roles) {
        if (connection == null)
            return false;
        for (String role : roles) {
            if (connection.hasRole(role) != all)
                return !all;
        }
        return all;
    }

    public Long getUserKey() {
        return (Long) connection.getUserKey();
    }

    /**
     * The portal's data as seen by this session.
     */
    public PalioEnvironment palio() {
        if (palio == null)
            palio = new PalioEnvironment(this, connection);
        return palio;
    }

    public String getServerVersion() {
        return connection.getServerVersion();
    }

    public PalioModuleRegistry getModuleRegistry() {
        return moduleRegistry;
    }

    public PalioClassRegistry getClassRegistry() {
        return connection.getClassRegistry();
    }

    /**
     * Asks for the login and password and logs on; a session logged on for the first time joins the workspace
     * and becomes the active one.
     */
    public void startLogon(Component owner) {
        LogonPane form = new LogonPane();
        new OkCancelPane(Language.getText("sessions.logon.title", serverName), form).showAsDialog(owner, Dialog.ModalityType.APPLICATION_MODAL);
    }

    void logon(String login, String password) throws IOException {
        connection = PalioServer.connect(address).logon(login, password);
        moduleRegistry = new PalioModuleRegistry(connection);
        this.login = login;
        connectionError = null;
        fireConnectionEstablished();
        fireSessionStarted();
        WorkspaceManager.addSession(this);
        WorkspaceManager.setActiveContext(this);
    }

    public void logout() {
        if (connection == null)
            return;
        connection.logout();
        connection = null;
        palio = null;
        fireSessionFinished();
    }

    public Long getDefaultPageId() throws OmeaException {
        try {
            return connection.getDefaultPageId();
        } catch (IOException e) {
            throw new OmeaException(e.getMessage());
        }
    }

    public void setDefaultPageId(Long pageId) throws OmeaException {
        try {
            connection.setDefaultPageId(pageId);
        } catch (IOException e) {
            throw new OmeaException(e.getMessage());
        }
    }

    /**
     * Tells the server which objects this designer has unsaved changes of.
     */
    public void versionControlMarkObjectsAsEdited(Set<Long> objectIds) throws OmeaException {
        call(() -> {
            connection.markObjectsAsEdited(objectIds);
            return null;
        });
    }

    /**
     * Creates a designer user on the server and gives the key of its account.
     */
    public Long createDesignerUser(String login, String firstName, String lastName, String password, String description) throws OmeaException {
        try {
            return connection.createDesignerUser(login, firstName, lastName, password, description);
        } catch (IOException | OmeaStore.StoreException e) {
            throw new OmeaException(e.getMessage());
        }
    }

    /**
     * Changes a designer user's password; without the old password only an administrator may do it.
     */
    public void changeUserPassword(String login, String oldPassword, String newPassword) throws OmeaException {
        try {
            connection.changePassword(login, oldPassword, newPassword);
        } catch (IOException e) {
            throw new OmeaException(e.getMessage());
        }
    }

    /**
     * The database schemas stored in the portal, every version of each.
     */
    public List<DatabaseSchemaFile> getSchemaFiles() throws OmeaException {
        return call(() -> connection.getSchemaFiles());
    }

    /**
     * Stores a database schema in the portal, replacing the one of the same code and version.
     */
    public DatabaseSchemaFile storeSchemaFile(String code, String version, String content) throws OmeaException {
        return call(() -> connection.storeSchemaFile(code, version, content));
    }

    /**
     * The server's database connectors by name, each with its JDBC URL.
     */
    public Map<String, String> getConnectors() throws OmeaException {
        return call(() -> connection.getConnectors());
    }

    /**
     * The SQL script which takes the connector's database from one GenericDatabase schema to the other (from none:
     * creates it; to none: drops it).
     */
    public String schemaGenerateConnector(String from, String to, String connector) throws OmeaException {
        return call(() -> connection.generateScript(from, to, connector));
    }

    /**
     * The same script for a database vendor, with the options of its generator.
     */
    public String schemaGenerateCustom(String from, String to, String vendor, Map<String, String> params) throws OmeaException {
        return call(() -> connection.generateScript(from, to, vendor, params));
    }

    public void executeScript(String connector, String script) throws OmeaException {
        call(() -> {
            connection.executeScript(connector, script);
            return null;
        });
    }

    /**
     * The patch this designer's changes are recorded in, in the designer history (null: none).
     */
    public void setCurrentPatch(Long patch) throws OmeaException {
        call(() -> {
            connection.setPatch(patch);
            return null;
        });
    }

    /**
     * Keeps the object's stored content as its next revision.
     */
    public void createRevision(Long objectId) throws OmeaException {
        call(() -> {
            connection.createRevision(objectId);
            return null;
        });
    }

    /**
     * The object's revisions, oldest first, each with its date, user and content.
     */
    public List<Map<String, Object>> getRevisions(Long objectId) throws OmeaException {
        return call(() -> connection.getRevisions(objectId));
    }

    /**
     * The portal file of a folder's elements, or of the whole portal for null.
     */
    public String createPortalFile(Long folder) throws OmeaException {
        return call(() -> connection.writePortalFile(folder));
    }

    /**
     * Has the server create or update the elements of a portal file; the number of elements.
     */
    public int executePortalFile(String file) throws OmeaException {
        return call(() -> connection.executePortalFile(file));
    }

    private interface ServerCall<T> {
        T run() throws IOException, OmeaStore.StoreException;
    }

    private static <T> T call(ServerCall<T> call) throws OmeaException {
        try {
            return call.run();
        } catch (IOException | OmeaStore.StoreException e) {
            throw new OmeaException(e.getMessage());
        }
    }

    private class LogonPane extends ActionPane {
        private final JTextField loginField = new JTextField(login, 20);
        private final JPasswordField passwordField = new JPasswordField(20);
        private final JLabel hint = hintLabel(" ", false);

        LogonPane() {
            super(Language.getText("sessions.logon.title", serverName));
            DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 4dlu, pref:grow"));
            builder.append(Language.getText("sessions.logon.login"), loginField);
            builder.append(Language.getText("sessions.logon.password"), passwordField);
            setLayout(new BorderLayout(0, 6));
            add(builder.getPanel(), BorderLayout.CENTER);
            add(hint, BorderLayout.SOUTH);
            revalidateOnChange(loginField);
            addValidationListener(new FormRevalidationListener() {
                public void formRevalidated(ActionPane form, Object validated) {
                    hint.setText(validated == null ? " " : validated.toString());
                }
            });
            revalidateForm();
        }

        public void preparePane() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    (loginField.getText().isEmpty() ? loginField : passwordField).requestFocusInWindow();
                }
            });
        }

        public Object validateFields() {
            return loginField.getText().trim().isEmpty() ? Language.getText("sessions.logon.empty-login") : null;
        }

        public boolean executeAction() {
            try {
                logon(loginField.getText().trim(), new String(passwordField.getPassword()));
                return true;
            } catch (IOException e) {
                connectionError = isConnected() ? null : e;
                Messages.showErrorMessage(Language.getText("sessions.logon.failed"), e);
                passwordField.setText("");
                return false;
            }
        }
    }
}
