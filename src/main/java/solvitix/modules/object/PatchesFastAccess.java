/*
 * Puts a button on a tool bar that shows and sets the session's current patch. Each click builds a
 * fresh popup from the patches known at that moment: "none", every patch by its title, and an
 * entry that creates a named patch and selects it. choose updates the session first and changes
 * the button text only after that succeeds. title falls back to the patch key when no presentation
 * is available.
 */
package solvitix.modules.object;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import solvitix.main.Navigation;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.BOLikeContext;
import palio.application.util.Messages;

import torn.gui.input.InputDialog;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.ResultUnavailableException;
import torn.util.Disposables;

/**
 * A tool bar button choosing (or making) the patch that the designer's changes are recorded in.
 */
public class PatchesFastAccess {
    public static void install(final Session session, JToolBar toolBar, Disposables disposables) {
        final JButton button = new JButton(Language.getText("patches.none"));
        button.setToolTipText(Language.getText("patches.current"));
        button.addActionListener(e -> {
            // Rebuilt on every click so that newly created patches appear.
            JPopupMenu menu = new JPopupMenu();
            menu.add(Language.getText("patches.none")).addActionListener(event -> choose(session, button, null));
            for (final OmeaObjectId patch : session.palio().patches.all().getObjects())
                menu.add(title(session, patch)).addActionListener(event -> choose(session, button, patch));
            menu.addSeparator();
            JMenuItem create = menu.add(Language.getText("patches.new"));
            create.addActionListener(event -> {
                String name = (String) InputDialog.getUserInput(button, Language.getText("patches.new"), Navigation.createStringInput());
                // Cancelled input (null) and blank names do nothing; other names are stored
                // trimmed.
                if (name == null || name.trim().isEmpty())
                    return;
                BOLikeContext context = new BOLikeContext(session.palio().context());
                try {
                    // The object is made permanent and named inside one context, so commitChanges
                    // writes it in one step and a failure cancels all of it.
                    OmeaObject patch = context.newTransitoryObject(Queries.all(session.palio().patches.pool()));
                    patch.makePermanent();
                    patch.setAttribute("name", name.trim());
                    context.commitChanges();
                    choose(session, button, patch.getId());
                } catch (OmeaException ex) {
                    context.cancelChanges();
                    Messages.showErrorMessage(ex);
                }
            });
            // Opens directly beneath the button, at its left edge.
            menu.show(button, 0, button.getHeight());
        });
        toolBar.add(button);
    }

    private static void choose(Session session, JButton button, OmeaObjectId patch) {
        try {
            // The key is cast to Long, so patch keys must be Long values; null clears the current
            // patch.
            session.setCurrentPatch(patch == null ? null : (Long) patch.getKey());
            button.setText(patch == null ? Language.getText("patches.none") : title(session, patch));
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    /**
     * Example: a patch with key 7 whose title is not available is shown as "7".
     */
    private static String title(Session session, OmeaObjectId patch) {
        try {
            return session.palio().patches.cachedPresentationForList().getTitle(patch);
        } catch (ResultUnavailableException e) {
            return String.valueOf(patch.getKey());
        }
    }
}
