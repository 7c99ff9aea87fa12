/*
 * Describes the pool of folders, which form a tree through their parent reference. A shared tree
 * model over all folders, ordered by code, feeds a tree selector. Folder choice fields for other
 * forms are built here too, along with a pair editor that links designer users to the folders they
 * may access. Create and edit actions share a name-and-code form, and creating a folder places it
 * under the parent set beforehand.
 */
package solvitix.types.palio;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import solvitix.gui.editor.DefaultPairEditor;
import solvitix.navigator.actions.CreateOmeaByFormAction;
import solvitix.navigator.actions.EditOmeaByFormAction;
import solvitix.types.util.DisplayShortCodeConfiguration;
import solvitix.types.palio.extra.NavigatorElementPresentation;
import solvitix.util.Shared;

import palio.application.editors.Editors;
import palio.application.gui.CommonTree;
import palio.application.util.BOLikeContext;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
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
import torn.util.Property;
import torn.util.ResourceManager;

/**
 * The folders ("types") in which the portal's elements are kept; each may have a parent folder.
 */
public class Types extends PalioType {
    /**
     * Built once by treeModel and reused by every selector.
     */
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
        // The presentation is passed as the tree's change model, and it is used as the renderer
        // below.
        CommonTree tree = new CommonTree(treeModel(), new ObjectChangesModel[]{presentation});
        // The root is hidden while its children still get handles, so the top folders show as the
        // first level.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(SwingModels.createTreeRenderer(presentation));
        // The same treeModel and all() feed both the tree and the selector.
        return new TreeSelector(tree, new JScrollPane(tree), treeModel(), all());
    }

    /** The folders the user chosen in the user selector may access, with buttons to give and take them. */
    public Selector<OmeaObjectId> createSelectorForDesignerUsers(Selector<OmeaObjectId> userSelector) {
        // Edits the "designer-users types" pool, pairing a type reference with a user reference.
        // The label comes from lang, so it reads the "types.accessible-for-user" text.
        DefaultPairEditor folders = new DefaultPairEditor(lang("accessible-for-user"), environment(), "designer-users types", "type", "user", false);
        Editors.connectSelectorToEditor(folders, userSelector);
        // The editor's pane takes the place of the user selector's own pane in the returned
        // selector.
        return ComponentFactory.replaceSelectorPane(userSelector, (JComponent) folders.getPane());
    }

    public void addChoiceField(StandardForm form, String fieldId, String label, boolean notNull, boolean readOnly) {
        // Unlike PalioType.addChoiceField, this delegates to Shared with the pool name and the
        // notNull flag, then disables the field when readOnly is true.
        Shared.addChoiceField(environment(), form, fieldId, label, "types", notNull);
        form.setFieldEnabled(fieldId, !readOnly);
    }

    private void createForm(StandardForm form) {
        Shared.addNameAndCodeFields(form);
    }

    public class CreateTypeAction extends CreateOmeaByFormAction {
        /**
         * Null unless setParent is called.
         */
        private OmeaObjectId parent;

        public CreateTypeAction(Component parent) {
            super(Types.this, parent, false, new Property("SmallIcon", ResourceManager.getIcon("small/folder.png")));
        }

        /** The folder the new one goes into; null for a folder at the top. */
        public void setParent(OmeaObjectId parent) {
            this.parent = parent;
        }

        protected void createForm(StandardForm form) {
            Types.this.createForm(form);
        }

        protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) {
            // Copies the stored parent onto the new folder's parent reference.
            object.setReference("parent", parent);
        }
    }

    public class EditTypeAction extends EditOmeaByFormAction {
        public EditTypeAction(Component parent) {
            super(Types.this, parent, false);
        }

        protected void createForm(StandardForm form) {
            // The edit form shows only name and code, so a folder's parent cannot be changed here.
            Types.this.createForm(form);
        }
    }
}
