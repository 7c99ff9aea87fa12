/*
 * Finds the objects an object calls by scanning its content for $* references. Content comes from
 * the edit context first, so unsaved edits count, and otherwise from the stored tag's "content"
 * attribute. The result is shown in four ways: the called objects, their callers, a call tree from
 * one object, and a two-level tree of every object. Each view opens in a new 400 by 300 frame.
 * Double-clicking an entry selects that object id in the shared Selector, and store errors are
 * shown as messages.
 */
package solvitix.tools.relgraph;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import solvitix.modules.object.ObjectEditContext;
import solvitix.util.Language;

import palio.application.util.Messages;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.selectors.Selector;

/**
 * The objects an object calls ($*code or $*id in its content, unsaved edits included) and those calling it, in windows
 * whose double-clicked object is selected in the navigator.
 */
public class ObjectRelationshipTools {
    /**
     * Group 1 is the text after $*, made of letters, digits, underscores and dots and never ending
     * in a dot. For example, "$*menu.top." captures "menu.top" and "$*42" captures "42".
     */
    private static final Pattern CALL = Pattern.compile("\\$\\*([A-Za-z0-9_.]*[A-Za-z0-9_])");

    private final OmeaContext context;
    private final ObjectEditContext editContext;
    private final Selector selector;

    public ObjectRelationshipTools(OmeaContext context, ObjectEditContext editContext, Selector selector) {
        this.context = context;
        this.editContext = editContext;
        this.selector = selector;
    }

    public void showReferencedObjects(Frame parent, OmeaObjectId object) {
        try {
            // Copying the LinkedHashSet keeps the objects in the order they first appear in the
            // content.
            show(parent, Language.getText("objects.referenced-objects", title(object)), list(new ArrayList<OmeaObjectId>(referenced(object))));
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    public void showRefereeObjects(Frame parent, OmeaObjectId object) {
        try {
            List<OmeaObjectId> referees = new ArrayList<OmeaObjectId>();
            // Callers are found by parsing the content of every object, so the work grows with the
            // number of objects.
            for (OmeaObject other : context.select(Queries.all(PalioMetaData.objects())))
                if (referenced(other.getId()).contains(object))
                    referees.add(other.getId());
            show(parent, Language.getText("objects.referee-objects", title(object)), list(referees));
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    public void showPartialReferenceGraph(Frame parent, OmeaObjectId object) {
        try {
            // The root holds the object, so the tree shows it at the top.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(object);
            addReferenced(root);
            show(parent, Language.getText("objects.reference-graph", title(object)), tree(root));
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    // every object, each with the objects it calls
    public void showFullReferenceGraph(Frame parent) {
        try {
            // The root holds no object and stays hidden; each object gets only its direct callees,
            // with no deeper levels.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode();
            for (OmeaObject object : context.select(Queries.all(PalioMetaData.objects()))) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(object.getId());
                for (OmeaObjectId child : referenced(object.getId()))
                    node.add(new DefaultMutableTreeNode(child));
                root.add(node);
            }
            show(parent, Language.getText("objects.full-reference-graph"), tree(root));
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    // the root shows when it holds an object
    private JTree tree(DefaultMutableTreeNode root) {
        final JTree tree = new JTree(root);
        tree.setRootVisible(root.getUserObject() != null);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
                // Every node's user object is an OmeaObjectId, shown by its title.
                return super.getTreeCellRendererComponent(tree, title((OmeaObjectId) ((DefaultMutableTreeNode) value).getUserObject()), selected, expanded, leaf, row, focus);
            }
        });
        // getRowCount is read again on each pass and rows are added as nodes open, so every level
        // of the tree ends up expanded.
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && tree.getSelectionPath() != null)
                    selector.setSelectedItem(((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject());
            }
        });
        return tree;
    }

    // the node's referenced objects as its children, not going round a cycle
    private void addReferenced(DefaultMutableTreeNode node) throws OmeaException {
        // Each callee becomes a child node. One already on the path from the root is added as a
        // leaf and not expanded further. For example, if A calls B and B calls A, the tree is A,
        // then B, then A as a leaf. An object reached along several paths is expanded again on
        // each path.
        for (OmeaObjectId child : referenced((OmeaObjectId) node.getUserObject())) {
            boolean cycle = false;
            // The path includes this node itself, so an object that calls itself shows itself once
            // as a leaf.
            for (Object above : node.getUserObjectPath())
                cycle |= above.equals(child);
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
            node.add(childNode);
            if (!cycle)
                addReferenced(childNode);
        }
    }

    private Set<OmeaObjectId> referenced(OmeaObjectId object) throws OmeaException {
        // Unsaved content from the edit context takes precedence over the stored content.
        String content = (String) editContext.getItemContent(object);
        if (content == null)
            content = (String) context.get(context.get(object).getReference("tag")).getAttribute("content");
        Set<OmeaObjectId> found = new LinkedHashSet<OmeaObjectId>();
        // Content that is still null is treated as empty and yields no calls.
        Matcher call = CALL.matcher(content == null ? "" : content);
        while (call.find()) {
            String target = call.group(1);
            // An all-digit target is an object id, kept only if that object exists. Any other
            // target is matched against object codes and may add several objects or none.
            if (target.matches("\\d+")) {
                OmeaObjectId id = PalioMetaData.objects().getObjectId(Long.valueOf(target));
                if (context.get(id, false) != null)
                    found.add(id);
            }
            else {
                for (OmeaObject other : context.select(Queries.isEqual(OmeaFunctions.attribute(PalioMetaData.objects(), "code"), OmeaFunctions.fixed(target))))
                    found.add(other.getId());
            }
        }
        return found;
    }

    private String title(OmeaObjectId object) {
        try {
            OmeaObject found = context.get(object);
            // Shows the code, then " - " and the name when there is a name.
            return found.getAttribute("code") + (found.getAttribute("name") == null ? "" : " - " + found.getAttribute("name"));
        } catch (OmeaException ex) {
            // Falls back to the id's string when the object cannot be read.
            return String.valueOf(object);
        }
    }

    private JList<OmeaObjectId> list(List<OmeaObjectId> objects) {
        final JList<OmeaObjectId> list = new JList<OmeaObjectId>(objects.toArray(new OmeaObjectId[0]));
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, title((OmeaObjectId) value), index, selected, focus);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null)
                    selector.setSelectedItem(list.getSelectedValue());
            }
        });
        return list;
    }

    private static void show(Frame parent, String title, JComponent content) {
        JFrame frame = new JFrame(title);
        frame.setContentPane(new JScrollPane(content));
        // A fixed size, centered on the parent frame.
        frame.setSize(400, 300);
        frame.setLocationRelativeTo(parent);
        frame.setVisible(true);
    }
}
