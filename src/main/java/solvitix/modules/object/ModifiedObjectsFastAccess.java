/*
 * Adds a button listing the edit context's modified items, enabled only while any item is
 * modified. The listener that keeps it enabled is registered with the edit context, and its
 * removal is added to the disposables.
 */
package solvitix.modules.object;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

import solvitix.editor.BrowseRequestHandler;
import solvitix.project.Session;
import solvitix.util.Disposal;
import solvitix.util.Language;

import torn.prefs.Preferences;
import torn.util.Disposables;
import torn.util.ResourceManager;

/**
 * A tool bar button listing the objects with unsaved changes.
 */
public class ModifiedObjectsFastAccess {
    public static void install(Session session, JToolBar toolBar, final ObjectEditContext editContext, BrowseRequestHandler browser, Preferences preferences, Disposables disposables) {
        final JButton button = FastAccessMenu.create(session, Language.getText("objects.modified-objects"),
                ResourceManager.getIcon("small/modified.png"), editContext::getModifiedItemList, browser);
        ChangeListener enabler = e -> button.setEnabled(editContext.isAnyItemModified());
        // Called once straight away, so the button starts in the right state before any change
        // event arrives.
        enabler.stateChanged(null);
        disposables.add(Disposal.addModificationStateListenerAndCreateDisposal(editContext, enabler));
        toolBar.add(button);
    }
}
