package solvitix.types.palio;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import solvitix.gui.editor.DefaultPairEditor;
import solvitix.types.util.DisplayShortCodeConfiguration;
import solvitix.types.palio.extra.NavigatorElementPresentation;
import solvitix.util.Shared;

import palio.application.editors.Editors;
import palio.application.gui.CommonTree;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.Comparators;
import torn.omea.gui.ComponentFactory;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.trees.ObjectTreeModel;
import torn.omea.gui.models.trees.SetBasedTreeModel;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TreeSelector;
import torn.omea.gui.swing.SwingModels;
import torn.util.ResourceManager;

/**
 * The folders ("types") in which the portal's elements are kept; each may have a parent folder.
 */
public class Types extends PalioType {
    private ObjectTreeModel treeModel;

    public Types(PalioEnvironment env) {
        super(env, "types");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        return new NavigatorElementPresentation(environment(), this, ResourceManager.getIcon("small/folder.png"), DisplayShortCodeConfiguration.codeFunction(this, tree));
    }

    public synchronized ObjectTreeModel treeModel() {
        if (treeModel == null)
            treeModel = new SetBasedTreeModel(all(), reference("parent"), attribute("code"), Comparators.default_ascending_toString);
        return treeModel;
    }

    public TreeSelector createSelector() {
        AbstractPresentation<OmeaObjectId> presentation = cachedPresentationForTree();
        CommonTree tree = new CommonTree(treeModel(), new ObjectChangesModel[]{presentation});
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(SwingModels.createTreeRenderer(presentation));
        return new TreeSelector(tree, new JScrollPane(tree), treeModel(), all());
    }

    /** The folders the user chosen in the user selector may access, with buttons to give and take them. */
    public Selector<OmeaObjectId> createSelectorForDesignerUsers(Selector<OmeaObjectId> userSelector) {
        DefaultPairEditor folders = new DefaultPairEditor(lang("accessible-for-user"), environment(), "designer-users types", "type", "user", false);
        Editors.connectSelectorToEditor(folders, userSelector);
        return ComponentFactory.replaceSelectorPane(userSelector, (JComponent) folders.getPane());
    }

    public void addChoiceField(StandardForm form, String fieldId, String label, boolean notNull, boolean readOnly) {
        Shared.addChoiceField(environment(), form, fieldId, label, "types", notNull);
        form.setFieldEnabled(fieldId, !readOnly);
    }
}
