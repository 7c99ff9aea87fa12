/*
 * Builds the privilege administration module, which shows a table selector over privs.all() beside
 * an editor for the chosen privilege. The constructor creates the selector before the editor,
 * because the editor's two pair editors and its properties form are wired to that selector. Every
 * part turns read-only when the session lacks the designer role. showItem lets navigation select a
 * privilege by id.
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
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.selectors.Selector;

public class PriviledgesManager extends Module implements Navigable {

    private final Selector privSelector;
    private final Editor privEditor;
    /**
     * Read only by createPriviledgeForm; the other builders use the inherited session field
     * instead.
     */
    private final Session context;

    public PriviledgesManager(Session context) {
        super(context, "PRIVILEDGES_MANAGER", Language.getText("privs.module-title"));
        this.context = context;
        // Must run before createPriviledgeEditor, which connects its editors to privSelector; in
        // the other order they would be connected to a null field.
        privSelector = createPriviledgeSelector();
        privEditor = createPriviledgeEditor();
    }

    @Override
    public Container createContentPane() {
        return GenericComponents.createSelectorEditorPane(privSelector, privEditor, 0.4f);
    }

    @Override
    public void requestFocus() {
        privSelector.getControl().requestFocus();
    }

    private Selector createPriviledgeSelector() {
        // The row form factory calls createPriviledgeForm by name through reflection with
        // Boolean.FALSE, so that method must stay public and keep its name and single boolean
        // parameter.
        return GenericComponents.createPalioTableSelectionPane(session.palio(),
                Language.getText("privs.module-title"),
                session.palio().privs.all(),
                Dynamic.factory(new MethodInvocation(this, "createPriviledgeForm"),
                        new Object[]{Boolean.FALSE}), null, null, null, isReadOnly(), null);
    }

    private Editor createPriviledgeEditor() {
        JPanel pane = GUIUtils.createVerticalPanel();
        // Both pair editors follow privSelector and share the module's read-only state; this one
        // covers the 'pages privs' pairs, the next the 'privs roles' pairs.
        final DefaultPairEditor privsPages = new DefaultPairEditor(
                Language.getText("privs.accessible-pages"),
                session.palio(),
                "pages privs",
                "page",
                "priv",
                isReadOnly());
        Editors.connectSelectorToEditor(privsPages, privSelector);
        pane.add(privsPages.getPane());
        final DefaultPairEditor privsRoles = new DefaultPairEditor(
                Language.getText("privs.supported-roles"),
                session.palio(),
                "privs roles",
                "role",
                "priv",
                isReadOnly());
        Editors.connectSelectorToEditor(privsRoles, privSelector);
        pane.add(privsRoles.getPane());
        pane.setBorder(SharedBorders.empty4Pixels);
        StandardForm form = new StandardForm();
        session.palio().privs.createForm(form, true, isReadOnly());
        return Editors.createDefaultEntityEditor(session.palio().sharedLocalContext(), privSelector,
                Editors.createFormEditorModule(
                        CommonsLanguage.getText("generics.properties"),
                        session.palio().sharedLocalContext(),
                        form, pane));
    }

    /**
     * Returns a new form on every call, built by the same privs.createForm call as the editor's
     * form but with a caller-chosen read-only flag.
     */
    public Form createPriviledgeForm(boolean readonly) {
        StandardForm form = new StandardForm();
        context.palio().privs.createForm(form, true, readonly);
        return form;
    }

    public void showItem(Object item) {
        // Anything that is not an OmeaObjectId, null included, leaves the selection unchanged.
        if (item instanceof OmeaObjectId)
            privSelector.setSelectedItem(item);
    }

    private boolean isReadOnly() {
        // True unless the session holds the designer role; each builder calls this while the
        // module is being constructed.
        return !session.hasRoles(false, "designer");
    }

}
