/*
 * Keeps one FunctionManager per session, created on first request. Each manager has a browser
 * window listing every module's functions, and the window is built only the first time browse
 * finds a function. A static workspace listener drops a session's manager when that session is
 * removed and disposes its window. The browser and tree fields are always set together in
 * createBrowser, so a non-null browser means the tree exists.
 */
package solvitix.modules.functions;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import solvitix.model.palio.PalioModelExpression;
import solvitix.project.PalioModuleRegistry;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.session.CommonSession;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.Messages;

import pl.com.torn.jpalio.lang.classes.PalioClassRegistryException;
import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;

import torn.omea.framework.errors.OmeaException;

/**
 * The functions of a session's Palio modules, and the window that browses them: each module's functions, and the
 * module, parameters and description of the one chosen.
 */
public class FunctionManager {
    /**
     * Only getFunctionManager adds entries, and only the workspace listener removes them.
     */
    private static final Map<Session, FunctionManager> managers = new WeakHashMap<Session, FunctionManager>();

    static {
        WorkspaceManager.addWorkspaceListener(new WorkspaceListener() {
            public void sessionAdded(CommonSession session) {
            }

            public void sessionRemoved(CommonSession session) {
                // Removing by the CommonSession key finds the entry when that object is the
                // Session stored here.
                FunctionManager manager = managers.remove(session);
                // The browser is null when browse never found a function for this session, so
                // there is no window to dispose.
                if (manager != null && manager.browser != null)
                    manager.browser.dispose();
            }

            public void activeSessionChanged(CommonSession oldSession, CommonSession newSession) {
            }
        });
    }

    private final Session session;
    private JFrame browser;
    private JTree tree;

    private FunctionManager(Session session) {
        this.session = session;
    }

    /**
     * Synchronized, so concurrent first calls for one session still create a single manager.
     */
    public static synchronized FunctionManager getFunctionManager(Session session) {
        return managers.computeIfAbsent(session, FunctionManager::new);
    }

    /** @return null for a null function */
    public FunctionInfo getFunctionInfo(PalioModuleFunctionInfo function) {
        return function == null ? null : new FunctionInfo(function);
    }

    /**
     * Shows the browser at the form of the function ("module.function", or a function of a default module) that takes
     * the arguments, or at its first form.
     */
    public void browse(String name, List<PalioModelExpression> parameters) {
        try {
            PalioModuleRegistry registry = session.getModuleRegistry();
            PalioModuleFunctionInfo function = registry.getFunctionInfo(name, parameters);
            // No form matched the arguments, so the lookup is retried with null arguments, which
            // yields the first form of the name.
            if (function == null)
                function = registry.getFunctionInfo(name, null);
            if (function == null) {
                Messages.showErrorMessage(Language.getText("functions.no-such-function"));
                return;
            }
            // The tree is built once, from the registry as it is now. Later calls reuse it and do
            // not rebuild it.
            if (browser == null)
                createBrowser(registry);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            // Walks every node depth-first and compares by reference. A node is selected only when
            // the registry returns the same instance listed under its module. If several nodes
            // match, the last one found stays selected.
            for (DefaultMutableTreeNode node = root; node != null; node = node.getNextNode())
                if (node.getUserObject() instanceof FunctionInfo && ((FunctionInfo) node.getUserObject()).function == function) {
                    tree.setSelectionPath(new TreePath(node.getPath()));
                    tree.scrollPathToVisible(tree.getSelectionPath());
                }
            // Shows the frame and then raises it. A JFrame hides on close by default, so a later
            // browse shows it again.
            browser.setVisible(true);
            browser.toFront();
        } catch (OmeaException | PalioClassRegistryException e) {
            Messages.showErrorMessage(e);
        }
    }

    private void createBrowser(PalioModuleRegistry registry) throws OmeaException {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Language.getText("functions.modules"));
        // Adds one node per module, with a child for each of its functions. The function nodes
        // hold FunctionInfo, whose toString gives the label shown in the tree.
        for (String module : registry.getModules()) {
            DefaultMutableTreeNode moduleNode = new DefaultMutableTreeNode(module);
            for (PalioModuleFunctionInfo function : registry.getModule(module).getAllFunctions())
                moduleNode.add(new DefaultMutableTreeNode(new FunctionInfo(function)));
            root.add(moduleNode);
        }
        tree = new JTree(root);
        final JEditorPane details = new JEditorPane("text/html", "");
        details.setEditable(false);
        // Selecting a function shows its HTML description. Selecting the root or a module node
        // clears the pane.
        tree.addTreeSelectionListener(e -> {
            Object chosen = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
            details.setText(chosen instanceof FunctionInfo ? ((FunctionInfo) chosen).toolTipText() : "");
        });
        browser = new JFrame(Language.getText("functions.title", session.getServerName()));
        browser.setContentPane(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(details)));
        browser.setSize(new Dimension(700, 400));
        // Centres the window on the screen.
        browser.setLocationRelativeTo(null);
    }
}
