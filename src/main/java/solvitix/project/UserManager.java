/*
 * Two modal dialogs for the session's logged-on user, each opened over the currently active
 * window. changePassword collects the old password and a repeated new one and sends them through
 * Session.changeUserPassword. yourAccount reads the user's record and role names from the
 * session's portal data and shows them read-only. Either one shows an OmeaException as an error
 * message.
 */
package solvitix.project;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import solvitix.gui.ActionPane;
import solvitix.gui.OkCancelPane;
import solvitix.util.Language;

import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;

/**
 * The logged-on designer user's own account: password change and details.
 */
public class UserManager {
    public static void changePassword(final Session session) {
        final JPasswordField oldPassword = new JPasswordField(20);
        final JPasswordField newPassword = new JPasswordField(20);
        final JPasswordField repetition = new JPasswordField(20);
        final JLabel hint = new JLabel(" ");

        ActionPane form = new ActionPane(Language.getText("sessions.change-password")) {
            {
                // Only the new and repeated fields trigger checking, since the old password takes
                // no part in validation.
                revalidateOnChange(newPassword);
                revalidateOnChange(repetition);
            }

            // A non-null result is the message shown in the hint; equal entries, even two empty
            // ones, pass.
            public Object validateFields() {
                return new String(newPassword.getPassword()).equals(new String(repetition.getPassword())) ? null : CommonsLanguage.getText("password.wrong-repetition");
            }

            public boolean executeAction() {
                try {
                    // The password of the session's own login is changed; the old one is sent as
                    // typed, even when empty.
                    session.changeUserPassword(session.getLogin(), new String(oldPassword.getPassword()), new String(newPassword.getPassword()));
                    return true;
                } catch (OmeaException e) {
                    Messages.showErrorMessage(e);
                    // Returns false after the error message has been shown.
                    return false;
                }
            }
        };
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 4dlu, pref:grow"));
        builder.append(CommonsLanguage.getText("password.old"), oldPassword);
        builder.append(CommonsLanguage.getText("password.new"), newPassword);
        builder.append(CommonsLanguage.getText("password.repetition"), repetition);
        form.setLayout(new BorderLayout(0, 6));
        form.add(builder.getPanel(), BorderLayout.CENTER);
        form.add(hint, BorderLayout.SOUTH);
        form.addValidationListener(new ActionPane.FormRevalidationListener() {
            public void formRevalidated(ActionPane pane, Object validated) {
                // A single space keeps the hint label's height when there is no message.
                hint.setText(validated == null ? " " : validated.toString());
            }
        });
        new OkCancelPane(Language.getText("sessions.change-password"), form).showAsDialog(activeWindow(), Dialog.ModalityType.APPLICATION_MODAL);
    }

    public static void yourAccount(Session session) {
        try {
            // The session's user key is mapped to an object id in the designer users pool.
            OmeaObject user = session.palio().context().get(PalioMetaData.designerUsers().getObjectId(session.getUserKey()));
            List<String> roles = new ArrayList<String>();
            // The roles are the designer-roles objects whose "user" reference is this user; their
            // systemId values are joined for display.
            for (OmeaObject role : session.palio().context().select(Queries.refAccess(PalioMetaData.getInstance().getPool("designer-roles"), "user", user.getId())))
                roles.add((String) role.getAttribute("systemId"));
            DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 4dlu, pref:grow"));
            builder.append(Language.getText("users.login"), new JLabel((String) user.getAttribute("login")));
            builder.append(Language.getText("users.first-name"), new JLabel((String) user.getAttribute("firstName")));
            builder.append(Language.getText("users.last-name"), new JLabel((String) user.getAttribute("lastName")));
            // Formatted with the default locale's date and time style.
            builder.append(CommonsLanguage.getText("generics.creation-date"), new JLabel(DateFormat.getDateTimeInstance().format(user.getAttribute("createDate"))));
            builder.append(Language.getText("users.roles"), new JLabel(String.join(", ", roles)));
            builder.append(Language.getText("sessions.server"), new JLabel(session.getServerName() + " (" + session.getServerVersion() + ")"));
            ActionPane pane = new ActionPane(Language.getText("sessions.your-account.action-title"));
            pane.add(builder.getPanel());
            new OkCancelPane(Language.getText("sessions.your-account.action-title"), pane).showAsDialog(activeWindow(), Dialog.ModalityType.APPLICATION_MODAL);
        } catch (OmeaException e) {
            Messages.showErrorMessage(e);
        }
    }

    /**
     * Null when no window of the application is active.
     */
    private static Window activeWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
