// Stand-in for the maker's palio.application.util.ActionBuilder: actions that work on a selector's selection
// (create, edit and delete objects, refresh sets). Texts come from the ActionLocale; icons are placeholders.
package palio.application.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import palio.application.gui.StandardFormFrame;
import palio.application.session.OmeaEnvironment;

import torn.dynamic.Factory;
import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.gui.form.Form;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.framework.transaction.TransactionContext;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.util.Function;
import torn.util.Property;
import torn.util.ResourceManager;

public class ActionBuilder {
    public static Action enableWhenItemSelected(final Selector selector, final Action action) {
        action.setEnabled(selector.getSelectedItem() != null);
        selector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                action.setEnabled(next != null);
            }
        });
        return action;
    }

    public static Action actionGeneric(String title, String iconPath, final Selector selector, final Function function) {
        return enableWhenItemSelected(selector, new ExtendedAction(title,
                new Property(Action.SMALL_ICON, ResourceManager.getIcon(iconPath)),
                new Property("MenuItemIcon", ResourceManager.getIcon(iconPath))) {
            public void actionPerformed(ActionEvent e) {
                Object selection = selector.getSelectedItem();
                if (selection != null)
                    function.invoke(selection);
            }
        });
    }

    public static Action defaultRefreshAction(final ObjectSetModel set) {
        return action(CommonsLanguage.getText("generics.refresh"), "small/refresh.png", () -> {
            if (set instanceof OmeaObjectSetModel)
                ((OmeaObjectSetModel) set).reload();
        });
    }

    // the function gets the selection: null, one item or a Collection
    public static Action actionCreate(final Selector selector, final Function function, ActionLocale locale) {
        return action(locale.creation(), "cool/plus.png", () -> call(function, selection(selector)));
    }

    public static Action actionDelete(final Selector selector, final Function function, final ActionLocale locale) {
        return enableWhenItemSelected(selector, action(locale.deletion(), "cool/delete.png", () -> {
            Object selection = selection(selector);
            if (selection != null && Messages.confirm(selector.getPane(), locale.deletionConfirmation()))
                call(function, selection);
        }));
    }

    // deletes the selected objects in one commit
    public static Action actionDeleteSelected(final Selector selector, final OmeaEnvironment env, final ActionLocale locale) {
        return enableWhenItemSelected(selector, action(locale.deletion(), "cool/delete.png", () -> {
            List<Object> items = new ArrayList<Object>(selector.getSelectedItems());
            if (items.isEmpty() || !Messages.confirm(selector.getPane(), locale.deletionConfirmation()))
                return;
            TransactionContext context = new TransactionContext(env.context());
            try {
                for (Object item : items)
                    context.getEditable((OmeaObjectId) item).makeTransitory();
                context.commit();
            } catch (OmeaException e) {
                context.rollback();
                Messages.showErrorMessage(e);
            }
        }));
    }

    // a form from the factory, set up by formSetup; OK creates the object and selects it
    public static Action actionCreateForm(final Selector selector, final String poolId, final OmeaEnvironment env, final Factory formFactory,
                                          Object unused, final FormSetup formSetup, final ActionLocale locale) {
        return action(locale.creation(), "cool/plus.png", () -> {
            FormFrame frame = new FormFrame(locale.creation(), formFactory) {
                protected void store(BOLikeContext context) throws OmeaException {
                    OmeaObject object = context.newTransitoryObject(Queries.all(env.pool(poolId)));
                    object.makePermanent();
                    DataTransfer.exportDataToObject(object, getForm());
                    context.commitChanges();
                    selector.setSelectedItem(object.getId());
                }
            };
            frame.popup(env, selector.getPane(), formSetup, null);
        });
    }

    // a form from the factory showing the selected object; OK stores it
    public static Action actionEditForm(final Selector selector, String poolId, final OmeaEnvironment env, final Factory formFactory,
                                        final ActionLocale locale) {
        return enableWhenItemSelected(selector, action(locale.edition(), "cool/edit.png", () -> {
            final OmeaObjectId id = (OmeaObjectId) selector.getSelectedItem();
            if (id == null)
                return;
            FormFrame frame = new FormFrame(locale.edition(), formFactory) {
                protected void store(BOLikeContext context) throws OmeaException {
                    DataTransfer.exportDataToObject(context.getEditable(id), getForm());
                    context.commitChanges();
                }
            };
            frame.popup(env, selector.getPane(), null, id);
        }));
    }

    private abstract static class FormFrame extends StandardFormFrame {
        private final Factory formFactory;
        private OmeaEnvironment env;

        FormFrame(String title, Factory formFactory) {
            super(title, 40);
            this.formFactory = formFactory;
            setModal(true);
            setupFrame();
        }

        protected Form createForm() {
            return (Form) formFactory.createObject();
        }

        protected abstract void store(BOLikeContext context) throws OmeaException;

        protected boolean performAction() {
            BOLikeContext context = env.sharedLocalContext();
            try {
                store(context);
                return true;
            } catch (OmeaException | RuntimeException e) {
                context.cancelChanges();
                Messages.showErrorMessage(e);
                return false;
            }
        }

        void popup(OmeaEnvironment env, Component parent, FormSetup formSetup, OmeaObjectId shown) {
            this.env = env;
            try {
                if (formSetup != null)
                    formSetup.setupForm(getForm());
                if (shown != null)
                    DataTransfer.importDataFromObject(env.sharedLocalContext().get(shown), getForm());
            } catch (OmeaException e) {
                Messages.showErrorMessage(e);
                dispose();
                return;
            }
            setParentFrameFromComponent(parent);
            pack();
            GUIUtils.centerOn(this, parent);
            setVisible(true);
        }

        public void close() {
            super.close();
            dispose();
        }
    }

    private static Action action(String name, String iconPath, final Runnable perform) {
        return new ExtendedAction(name, new Property(Action.SMALL_ICON, ResourceManager.getIcon(iconPath)),
                new Property("MenuItemIcon", ResourceManager.getIcon(iconPath))) {
            public void actionPerformed(ActionEvent e) {
                perform.run();
            }
        };
    }

    private static Object selection(Selector selector) {
        Collection<?> items = selector.getSelectedItems();
        return items.isEmpty() ? null : items.size() == 1 ? items.iterator().next() : new ArrayList<Object>(items);
    }

    private static void call(Function function, Object argument) {
        if (function.getArity() == 0)
            function.invoke();
        else
            function.invoke(argument);
    }
}
