/*
 * Builds the tasks module: a table selector over all of the portal's tasks, shown beside an entity
 * editor for the selected task. createTaskForm makes the form, with name, code and a choice of the
 * task's object from the objects pool. The same form is used both by the editor's properties tab
 * and by the selector through its factory. Without the designer role, both the selector and the
 * form are read-only. showItem lets navigation select a task by its id.
 */
package solvitix.modules;

import java.awt.Container;

import solvitix.gui.GenericComponents;
import solvitix.main.Module;
import solvitix.project.Session;
import solvitix.util.Language;
import solvitix.util.Shared;

import palio.application.editors.Editors;
import palio.application.util.CommonsLanguage;
import palio.application.util.Navigable;

import torn.dynamic.Dynamic;
import torn.dynamic.MethodInvocation;
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.selectors.Selector;

/**
 * The tasks module: the portal's tasks, each running an object.
 */
public class TasksManager extends Module implements Navigable {

    private final Selector taskSelector;
    private final Editor taskEditor;

    public TasksManager(Session context) {
        super(context, "TASKS_MANAGER", Language.getText("tasks.module-title"));
        // The factory names createTaskForm as a string, so renaming that method breaks the
        // selector without any compile error.
        taskSelector = GenericComponents.createPalioTableSelectionPane(session.palio(),
                Language.getText("tasks.module-title"),
                session.palio().tasks.all(),
                Dynamic.factory(new MethodInvocation(this, "createTaskForm")), null, null, null, isReadOnly(), null);
        taskEditor = Editors.createDefaultEntityEditor(session.palio().sharedLocalContext(), taskSelector,
                Editors.createFormEditorModule(
                        CommonsLanguage.getText("generics.properties"),
                        session.palio().sharedLocalContext(),
                        createTaskForm()));
    }

    @Override
    public Container createContentPane() {
        return GenericComponents.createSelectorEditorPane(taskSelector, taskEditor, 0.4f);
    }

    @Override
    public void requestFocus() {
        taskSelector.getControl().requestFocus();
    }

    public Form createTaskForm() {
        StandardForm form = new StandardForm();
        Shared.addNameAndCodeFields(form);
        Shared.addChoiceField(session.palio(), form, "object", Language.getText("tasks.object"), "objects", true);
        form.setEditable(!isReadOnly());
        return form;
    }

    /**
     * Items that are not object ids are ignored.
     */
    public void showItem(Object item) {
        if (item instanceof OmeaObjectId)
            taskSelector.setSelectedItem(item);
    }

    private boolean isReadOnly() {
        // Editing is allowed only when the session has the designer role.
        return !session.hasRoles(false, "designer");
    }
}
