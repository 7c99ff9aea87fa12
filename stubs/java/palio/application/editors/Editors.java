// Stand-in for the maker's palio.application.editors.Editors: connects a selector to an editor, and the generic editor
// of the selected object in a titled form with Save and Cancel (enabled while the form differs from the stored
// object). Save validates the form and commits the fields to the object through the BOLikeContext; Cancel reloads.
package palio.application.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import palio.application.gui.SharedBorders;
import palio.application.util.BOLikeContext;
import palio.application.util.CommonsLanguage;
import palio.application.util.DataTransfer;
import palio.application.util.GUICreator;
import palio.application.util.Messages;

import torn.gui.ExtendedAction;
import torn.gui.form.Form;
import torn.gui.form.FormAdapter;
import torn.gui.form.FormEvent;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.transaction.TransactionNotice;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.util.Property;
import torn.util.ResourceManager;
import torn.util.ValidationException;
import torn.util.VetoException;

public class Editors {
    // the selection drives the editor; the editor may refuse to leave its item, which selects it again
    @SuppressWarnings("unchecked")
    public static void connectSelectorToEditor(final Editor editor, final Selector selector) {
        selector.addObjectSelectionListener(new SelectedObjectListener<Object>() {
            private boolean reverting;

            public void selectedObjectChanged(final Object previous, Object next) {
                if (reverting)
                    return;
                try {
                    editor.cancelEditing();
                } catch (VetoException e) {
                    SwingUtilities.invokeLater(() -> {
                        reverting = true;
                        try {
                            selector.setSelectedItem(previous);
                        } finally {
                            reverting = false;
                        }
                    });
                    return;
                }
                edit(editor, next);
            }
        });
        edit(editor, selector.getSelectedItem());
    }

    private static void edit(Editor editor, Object item) {
        if (item != null)
            editor.startEditing(item);
        else
            editor.stopEditing();
    }

    public static FormEditorModule createFormEditorModule(String title, BOLikeContext context, Form form) {
        return createFormEditorModule(title, context, form, null);
    }

    // extraPane: shown under the form
    public static FormEditorModule createFormEditorModule(String title, BOLikeContext context, Form form, Component extraPane) {
        return new FormEditorModule(title, form, extraPane);
    }

    // the selector is connected by connectSelectorToEditor
    public static Editor createDefaultEntityEditor(BOLikeContext context, Selector selector, FormEditorModule module) {
        return createDefaultEntityEditor(context, selector, module, new Action[0]);
    }

    public static Editor createDefaultEntityEditor(BOLikeContext context, Selector selector, FormEditorModule module, Action[] extraActions) {
        return new EntityEditor(context, module, extraActions);
    }

    public static final class FormEditorModule {
        private final String title;
        private final Form form;
        private final Component extraPane;

        private FormEditorModule(String title, Form form, Component extraPane) {
            this.title = title;
            this.form = form;
            this.extraPane = extraPane;
        }
    }

    private static class EntityEditor implements Editor {
        private final BOLikeContext context;
        private final Form form;
        private final JPanel pane = new JPanel(new BorderLayout(0, 4));
        private final Map<Object, Object> loaded = new HashMap<Object, Object>();
        private final Action save;
        private final Action cancel;
        private OmeaObjectId current;

        EntityEditor(BOLikeContext context, FormEditorModule module, Action[] extraActions) {
            this.context = context;
            this.form = module.form;
            save = action("generics.save", "small/save.png", () -> save());
            cancel = action("generics.cancel", "small/cancel.png", () -> load(current));
            List<Object> buttons = new ArrayList<Object>();
            for (Action action : extraActions)
                buttons.add(action);
            buttons.add(save);
            buttons.add(cancel);
            JPanel box = new JPanel(new BorderLayout(0, 6));
            box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(module.title), SharedBorders.empty4Pixels));
            box.add(form.getPane(), BorderLayout.CENTER);
            box.add(GUICreator.createButtonBar(true, buttons.toArray()), BorderLayout.SOUTH);
            pane.add(box, BorderLayout.NORTH);
            if (module.extraPane != null)
                pane.add(module.extraPane, BorderLayout.CENTER);
            form.addFormListener(new FormAdapter() {
                public void dataChanged(FormEvent e) {
                    updateActions();
                }
            });
            context.addContextListener(new ContextListener() {
                public void contextOpened() {
                }

                public void contextClosed() {
                }

                public void transactionCommited(TransactionNotice notice) {
                    if (!isModified())
                        load(current);
                }
            });
            load(null);
        }

        private static Action action(String key, String icon, final Runnable perform) {
            return new ExtendedAction(CommonsLanguage.getText(key), new Property(Action.SMALL_ICON, ResourceManager.getIcon(icon))) {
                public void actionPerformed(ActionEvent e) {
                    perform.run();
                }
            };
        }

        public Component getPane() {
            return pane;
        }

        public void startEditing(Object item) {
            load(item instanceof OmeaObjectId ? (OmeaObjectId) item : null);
        }

        public void stopEditing() {
            load(null);
        }

        // asks whether to save changes; Cancel (or a failed save) keeps the item
        public void cancelEditing() throws VetoException {
            if (!isModified())
                return;
            int answer = Messages.showOptionDialog(pane, CommonsLanguage.getText("editors.save-changes"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.YES_OPTION && save())
                return;
            throw new VetoException(CommonsLanguage.getText("editors.save-changes"));
        }

        private void load(OmeaObjectId id) {
            OmeaObject object = null;
            try {
                object = id == null ? null : context.get(id, false);
            } catch (OmeaException e) {
                Messages.showErrorMessage(e);
            }
            current = object == null ? null : id;
            form.clear();
            if (object != null)
                DataTransfer.importDataFromObject(object, form);
            if (form instanceof StandardForm)
                for (Object field : form.getFieldIds())
                    ((StandardForm) form).setFieldEnabled(field, object != null);
            loaded.clear();
            for (Object field : form.getFieldIds())
                loaded.put(field, form.getField(field));
            updateActions();
        }

        private boolean isModified() {
            if (current == null)
                return false;
            for (Object field : form.getFieldIds())
                if (!Objects.equals(loaded.get(field), form.getField(field)))
                    return true;
            return false;
        }

        private void updateActions() {
            boolean modified = isModified();
            save.setEnabled(modified);
            cancel.setEnabled(modified);
        }

        private boolean save() {
            try {
                form.validateContents();
            } catch (ValidationException e) {
                Messages.showErrorMessage(e.getMessage());
                return false;
            }
            try {
                DataTransfer.exportDataToObject(context.getEditable(current), form);
                context.commitChanges();
            } catch (OmeaException | RuntimeException e) {
                context.cancelChanges();
                Messages.showErrorMessage(e);
                return false;
            }
            load(current);
            return true;
        }
    }
}
