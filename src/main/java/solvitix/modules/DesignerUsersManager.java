/*
 * Builds the designer-users screen: a table of users on the left and, on the right, a details
 * form, a role selection pane and a type selector, all tied to the selected user. Two modal
 * dialogs, each reused through a single-window proxy, create a user and change the selected user's
 * password. Both dialogs share the same password and repetition fields and validator. User
 * creation is reached through createItem, handed to the table pane as a method invocation, and a
 * successful creation selects the new user in the table. The password dialog reads the login from
 * the details form, so viewForm must already be built when it runs.
 */
package solvitix.modules;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JViewport;

import solvitix.gui.GenericComponents;
import solvitix.main.Module;
import solvitix.project.Session;
import solvitix.types.palio.DesignerUsers;
import solvitix.util.Language;

import palio.application.editors.Editors;
import palio.application.gui.OmeaTypeColumnModel;
import palio.application.gui.StandardFormFrame;
import palio.application.util.ActionBuilder;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;
import palio.services.designer.PalioMetaData;

import torn.dynamic.Factory;
import torn.dynamic.MethodInvocation;
import torn.gui.GUIUtils;
import torn.gui.GenericAction;
import torn.gui.form.FieldValidationException;
import torn.gui.form.FieldValidator;
import torn.gui.form.FieldValidators;
import torn.gui.form.Form;
import torn.gui.form.FormAdapter;
import torn.gui.form.FormEvent;
import torn.gui.form.FormField;
import torn.gui.form.StandardForm;
import torn.gui.frame.WindowPopupManager;
import torn.gui.frame.WindowPopupProxy;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.selectors.Selector;
import torn.omea.utils.JavaUtils;
import torn.util.Property;
import torn.util.ResourceManager;

public class DesignerUsersManager extends Module {
  private final Selector<OmeaObjectId> userSelector;
  private final Selector roleSelector;
  private final Editor userEditor;

  public DesignerUsersManager(Session project) {
    super(project, "DS_USERS_MANAGER", Language.getText("users.module-title"));

    // userSelector must exist first, because the role pane is built from it and createViewForm
    // reads it to enable the password action. action_changePassword is a field initializer, so it
    // is already set when this constructor body runs.
    this.userSelector = createUserSelector();
    this.roleSelector = project.palio().designerRoles.createSelectionPane(this.userSelector);
    this.userEditor = createViewForm();
  }

  @Override
  public Container createContentPane() {
    final JPanel pane = GUIUtils.createVerticalPanel();
    Editors.connectSelectorToEditor(this.userEditor, this.userSelector);
    pane.add(this.userEditor.getPane());
    pane.add(roleSelector.getPane());
    pane.add(session.palio().types.createSelectorForDesignerUsers(this.userSelector).getPane());
    return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.userSelector.getPane(), pane);
  }

  @Override
  public void requestFocus() {
    userSelector.getControl().requestFocus();
  }


  private Selector<OmeaObjectId> createUserSelector() {
    final DesignerUsers designerUsers = session.palio().designerUsers;

    OmeaTypeColumnModel content = new OmeaTypeColumnModel(designerUsers);
    content.addAttribute(Language.getText("users.login"), "login", String.class);
    content.addAttribute(Language.getText("users.first-name"), "firstName", String.class);
    content.addAttribute(Language.getText("users.last-name"), "lastName", String.class);
    content.addAttribute(CommonsLanguage.getText("generics.creation-date"), "createDate", Date.class);
    content.addAttribute(Language.getText("users.locked"), "locked", Boolean.class);

    // createItem is referenced here only as a string in a MethodInvocation, so renaming that
    // method means changing this string too.
    return GenericComponents.createGenericTableSelectionPane(
            session,
            session.palio(),
            Language.getText("users.module-title"),
            designerUsers.all(),
            content,
            designerUsers.attribute("login"),
            new MethodInvocation(this, "createItem"),
            false,
            null);
  }

  private Editor createViewForm() {
    // Assigns the viewForm field that PasswordChangeFrame later reads the login from, as a side
    // effect of building the editor.
    viewForm = new StandardForm();
    viewForm.addStringField("login", Language.getText("users.login"), 32);
    viewForm.addStringField("firstName", Language.getText("users.first-name"));
    viewForm.addStringField("lastName", Language.getText("users.last-name"));
    viewForm.addYesNoField("locked", Language.getText("users.locked"));
    viewForm.addTextAreaField("description", CommonsLanguage.getText("generics.description"), 3, 1024);

    // The password action's enabled state follows the selection in the user table.
    ActionBuilder.enableWhenItemSelected(this.userSelector, action_changePassword);
    return Editors.createDefaultEntityEditor(
            session.palio().sharedLocalContext(),
            this.userSelector,
            Editors.createFormEditorModule(Language.getText("users.details"), session.palio().sharedLocalContext(), viewForm),
            new Action[]{action_changePassword}
    );
  }

  /**
   * Being a field initializer, this is built before the constructor calls createViewForm, which
   * attaches it. The action reaches changePassword by name.
   */
  private final Action action_changePassword = new GenericAction(
          Language.getText("users.change-password"),
          new Property(Action.SMALL_ICON, ResourceManager.getIcon("cool/key.png")),
          new MethodInvocation(this, "changePassword"));

  /**
   * Adds the new-password and repetition fields to a form and validates the pair on the password
   * field. The same helper serves both the create and the change dialogs.
   */
  private static void insertPasswordParts(final StandardForm form) {
    form.addStringField("password", CommonsLanguage.getText("password.new"), 1);
    form.addStringField("password_repeat", CommonsLanguage.getText("password.repetition"), 1);

    form.addFieldValidator("password", new FieldValidator() {
      public void validate(FormField source) throws FieldValidationException {
        // Reads both values from the captured form rather than from the event source, so the check
        // sees the repetition too. A mismatch throws with a localized message.
        String first = (String) form.getField("password");
        String second = (String) form.getField("password_repeat");
        if (!JavaUtils.comparePasswords(first, second)) {
          throw new FieldValidationException(CommonsLanguage.getText("password.wrong-repetition"));
        }
      }
    });
  }

  /**
   * The factory body reads userEditor only when it is invoked, not while this initializer runs,
   * when that field is still unset.
   */
  private final WindowPopupProxy passwordChangeFrameProxy = WindowPopupManager.reuseOneWindow(
          new Factory() {
            public Object createObject() {
              return new PasswordChangeFrame(userEditor.getPane());
            }
          });

  public void changePassword() {
    passwordChangeFrameProxy.popupWindow();
  }

  private class PasswordChangeFrame extends StandardFormFrame {
    public PasswordChangeFrame(Component parent) {
      super(Language.getText("users.change-password-for-user"), 75);
      setModal(true);
      setParentFrameFromComponent(parent);
      setupFrame();
      pack();
      // When the given component sits inside a JViewport, the dialog centres on the viewport
      // instead of on the whole scrolled content.
      if (parent.getParent() instanceof JViewport) {
        parent = parent.getParent();
      }
      GUIUtils.centerOn(this, parent);
    }

    protected Form createForm() {
      StandardForm form = new StandardForm();
      insertPasswordParts(form);
      return form;
    }

    protected boolean performAction() {
      try {
        // The login comes from viewForm, the details form of the selected user, not from this
        // dialog.
        String login = (String) viewForm.getField("login");
        String password = (String) getForm().getField("password");
        // When the entered password compares equal to null, the change needs confirmation.
        // Declining returns false before anything is sent to the session.
        if (JavaUtils.comparePasswords(password, null)) {
          if (!Messages.confirm(getForm().getPane(), Language.getText("users.no-password-confirm")))
            return false;
        }

        session.changeUserPassword(login, null, password);
        return true;
      } catch (OmeaException ex) {
        Messages.showErrorMessage(ex);
        return false;
      }
    }
  }

  private final WindowPopupProxy createUserFrameProxy = WindowPopupManager.reuseOneWindow(
          new Factory() {
            public Object createObject() {
              return new CreateUserFrame(userSelector.getPane());
            }
          });

  /**
   * Returns null. The new user is selected in performAction instead, after creation succeeds.
   */
  public Object createItem() {
    createUserFrameProxy.popupWindow();
    return null;
  }

  private class CreateUserFrame extends StandardFormFrame {
    public CreateUserFrame(Component parent) {
      super(Language.getText("users.creation"), 75);
      setModal(true);
      setParentFrameFromComponent(parent);
      setupFrame();
      pack();
      if (parent.getParent() instanceof JViewport) {
        parent = parent.getParent();
      }
      GUIUtils.centerOn(this, parent);
    }

    protected Form createForm() {
      StandardForm form = new StandardForm();
      form.addStringField("firstName", Language.getText("users.first-name"));
      form.addStringField("lastName", Language.getText("users.last-name"));
      form.addStringField("login", Language.getText("users.login"));
      form.addTextAreaField("description", CommonsLanguage.getText("generics.description"), 3);

      // Fills the login from the names while the user has not typed a login. For example, first
      // name "Ab" and last name "Cd" give login "acd": the first letter of the first name
      // lowercased, plus the whole last name lowercased.
      form.addFormListener(
              new FormAdapter() {
                private boolean autocompletion;

                private boolean isFilled(String fieldId) {
                  Object v = form.getField(fieldId);
                  return v instanceof String && ((String) v).length() > 0;
                }

                public void dataChanged(FormEvent e) {
                  Object changedField = e.getFieldId();

                  // An event covering all fields re-enables autocompletion and is not processed
                  // further.
                  if (FormEvent.ALL_FIELDS.equals(changedField)) {
                    autocompletion = true;
                    return;
                  }
                  // Changes not made by the user are ignored, so only user edits can switch
                  // autocompletion off or produce a new login.
                  if (!e.isUserAction()) {
                    return;
                  }

                  // Typing in login stops further suggestions until the next all-fields event, so
                  // this listener does not overwrite a login the user typed.
                  if ("login".equals(changedField)) {
                    autocompletion = false;
                  }

                  if (!autocompletion) {
                    return;
                  }

                  if ("firstName".equals(changedField) || "lastName".equals(changedField)) {
                    StringBuffer buffer = new StringBuffer(16);

                    //autoLoginEdit
                    if (isFilled("firstName")) {
                      buffer.append(Character.toLowerCase(((String) form.getField("firstName")).charAt(0)));
                    }

                    // An empty name part is skipped, so with only a last name filled the login is
                    // just that name lowercased.
                    if (isFilled("lastName")) {
                      buffer.append(((String) form.getField("lastName")).toLowerCase());
                    }

                    form.setField("login", buffer.toString());
                  }
                }
              }
      );


      insertPasswordParts(form);

      // Login and both names must be non-null. Description and password have no such validator,
      // which leaves the empty-password case to performAction.
      form.addFieldValidator("login", FieldValidators.notNull());
      form.addFieldValidator("firstName", FieldValidators.notNull());
      form.addFieldValidator("lastName", FieldValidators.notNull());

      return form;
    }

    protected boolean performAction() {
      try {
        Form form = getForm();

        String login = (String) form.getField("login");
        String firstName = (String) form.getField("firstName");
        String lastName = (String) form.getField("lastName");
        String password = (String) form.getField("password");
        String description = (String) form.getField("description");

        if (JavaUtils.comparePasswords(password, null)) {
          if (!Messages.confirm(form.getPane(), Language.getText("users.no-password-confirm")))
            return false;
        }

        // The id returned for the new user is converted to an object id and selected in the user
        // table.
        Long id = session.createDesignerUser(login, firstName, lastName, password, description);
        userSelector.setSelectedItem(PalioMetaData.designerUsers().getObjectId(id));
        return true;
      } catch (OmeaException ex) {
        Messages.showErrorMessage(ex);
        return false;
      }
    }
  }

  /**
   * Set only by createViewForm during construction, and read by PasswordChangeFrame.
   */
  private StandardForm viewForm;
}
