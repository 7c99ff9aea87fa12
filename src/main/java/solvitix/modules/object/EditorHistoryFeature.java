package solvitix.modules.object;

import javax.swing.JToolBar;

import solvitix.editor.BrowseRequestHandler;
import solvitix.project.Session;

import torn.omea.gui.selectors.Selector;
import torn.prefs.Preferences;
import torn.util.Disposables;

public class EditorHistoryFeature {
    public static void install(Session session, JToolBar toolBar, Selector selector, BrowseRequestHandler browser, Preferences preferences, Disposables disposables) {
    }
}
