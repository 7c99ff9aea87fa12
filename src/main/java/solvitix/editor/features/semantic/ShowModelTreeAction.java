/*
 * The action stays disabled until setActualItem finds a model for the item in the engine. When
 * run, it reads the model again and opens a frame showing a tree built recursively from its
 * elements. Each node is labelled with the element's class, its name when there is one, and its
 * half-open [start, end) range.
 */
package solvitix.editor.features.semantic;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import solvitix.model.engine.PalioModelGenerationEngine;
import solvitix.model.palio.PalioModelElement;
import solvitix.util.Language;

import torn.omea.framework.core.OmeaObjectId;

/**
 * Shows the tree of the model elements of an object analysed in the editor.
 */
public class ShowModelTreeAction extends AbstractAction {
    private final Component parent;
    private OmeaObjectId item;
    private PalioModelGenerationEngine engine;

    public ShowModelTreeAction(Component parent) {
        this.parent = parent;
        // Starts disabled, since actionPerformed needs the item and engine that setActualItem
        // supplies.
        setEnabled(false);
    }

    public void setActualItem(OmeaObjectId item, PalioModelGenerationEngine engine) {
        this.item = item;
        this.engine = engine;
        setEnabled(engine.getInternalModel(item) != null);
    }

    public void actionPerformed(ActionEvent e) {
        JFrame frame = new JFrame(Language.getText("semantic.model-title", String.valueOf(item.getKey())));
        // The model is read when clicked, so the tree shows the latest analysis rather than the
        // one seen by setActualItem.
        frame.add(new JScrollPane(new JTree(node(engine.getInternalModel(item)))));
        frame.setSize(500, 500);
        frame.setLocationRelativeTo(parent);
        frame.setVisible(true);
    }

    private static DefaultMutableTreeNode node(PalioModelElement element) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(element.getClass().getSimpleName()
                + (element.getName() != null ? " " + element.getName() : "") + " [" + element.getElementStart() + ", " + element.getElementEnd() + ")");
        for (PalioModelElement child : element.getChildren())
            node.add(node(child));
        return node;
    }
}
