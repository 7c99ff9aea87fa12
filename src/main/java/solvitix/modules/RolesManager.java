/*
 * Builds the role administration module, which shows a table selector of roles beside an editor
 * holding a role's properties form and its paired privileges. The selector is created before the
 * editor because the editor connects to it. Both turn read-only when the session lacks the
 * designer role. createRoleForm defines the role fields for two callers: the editor asks for an ID
 * field, the selector's row factory does not.
 */
package solvitix.modules;

import java.awt.Container;

import javax.swing.JPanel;

import solvitix.gui.GenericComponents;
import solvitix.gui.editor.DefaultPairEditor;
import solvitix.main.Module;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.editors.Editors;
import palio.application.gui.SharedBorders;
import palio.application.util.CommonsLanguage;
import palio.application.util.Navigable;

import torn.dynamic.Dynamic;
import torn.dynamic.MethodInvocation;
import torn.gui.GUIUtils;
import torn.gui.form.FieldValidators;
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.selectors.Selector;

public class RolesManager extends Module implements Navigable {

    private final Selector roleSelector;
    private final Editor roleEditor;

    public RolesManager(Session context) {
        super(context, "ROLES_MANAGER", Language.getText("roles.module-title"));
        // Must precede createRoleEditor, which connects its pair editor and entity editor to
        // roleSelector.
        roleSelector = createRoleSelector();
        roleEditor = createRoleEditor();
    }

    @Override
    public Container createContentPane() {
        return GenericComponents.createSelectorEditorPane(roleSelector, roleEditor, 0.4f);
    }

    @Override
    public void requestFocus() {
        roleSelector.getControl().requestFocus();
    }

    private Selector createRoleSelector() {
        return GenericComponents.createPalioTableSelectionPane(session.palio(),
                Language.getText("roles.module-title"),
                session.palio().roles.all(),
                Dynamic.factory(new MethodInvocation(this, "createRoleForm"),
                        new Object[]{Boolean.FALSE}), null, null, null, isReadOnly(), null);
    }

    private Editor createRoleEditor() {
        JPanel pane = GUIUtils.createVerticalPanel();
        // Edits the 'privs roles' pairs with the names given as 'priv' then 'role', the opposite
        // order to the pair editor in PriviledgesManager.
        final DefaultPairEditor rolesPrivs = new DefaultPairEditor(
                Language.getText("roles.has-privs"),
                session.palio(),
                "privs roles",
                "priv",
                "role",
                isReadOnly());
        Editors.connectSelectorToEditor(rolesPrivs, roleSelector);
        pane.add(rolesPrivs.getPane());
        pane.setBorder(SharedBorders.empty4Pixels);
        return Editors.createDefaultEntityEditor(session.palio().sharedLocalContext(), roleSelector,
                Editors.createFormEditorModule(
                        CommonsLanguage.getText("generics.properties"),
                        session.palio().sharedLocalContext(),
                        createRoleForm(true), pane));
    }

    public Form createRoleForm(boolean addIdField) {
        StandardForm form = new StandardForm();
        if (addIdField)
            form.addStringField("ID", "ID", 32);
        form.addStringField("name",
                CommonsLanguage.getText("generics.name"));
        form.addStringField("displayName",
                Language.getText("roles.displayName"));
        form.addTextAreaField("description",
                CommonsLanguage.getText("generics.description"), 6,
                1168);
        form.addBevelSeparator();
        // Validators are found by field key, so renaming 'name' or 'description' above needs the
        // same change here. Names accept up to 100 characters and descriptions up to 1000.
        form.addFieldValidator("name", FieldValidators.maxChars(100));
        form.addFieldValidator("description", FieldValidators.maxChars(1000));
        return form;
    }

    public void showItem(Object item) {
        if (item instanceof OmeaObjectId)
            roleSelector.setSelectedItem(item);
    }

    private boolean isReadOnly() {
        return !session.hasRoles(false, "designer");
    }

}
