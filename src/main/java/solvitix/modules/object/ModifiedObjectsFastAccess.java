package solvitix.modules.object;

import javax.swing.JToolBar;

import solvitix.editor.BrowseRequestHandler;
import solvitix.project.Session;

import torn.prefs.Preferences;
import torn.util.Disposables;

public class ModifiedObjectsFastAccess {
    public static void install(Session session, JToolBar toolBar, ObjectEditContext editContext, BrowseRequestHandler browser, Preferences preferences, Disposables disposables) {
    }
}
