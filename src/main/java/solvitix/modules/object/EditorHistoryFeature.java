/*
 * Puts a separator on the given tool bar, followed by one button for each action that History
 * creates over the session, selector and browser.
 */
package solvitix.modules.object;

import javax.swing.Action;
import javax.swing.JToolBar;

import solvitix.editor.BrowseRequestHandler;
import solvitix.gui.History;
import solvitix.project.Session;

import palio.application.util.GUICreator;

import torn.omea.gui.selectors.Selector;
import torn.prefs.Preferences;
import torn.util.Disposables;

/**
 * Back and forward buttons through the objects visited in the navigator.
 */
public class EditorHistoryFeature {
    public static void install(Session session, JToolBar toolBar, Selector selector, BrowseRequestHandler browser, Preferences preferences, Disposables disposables) {
        History history = History.createHistory(session, selector, browser);
        toolBar.addSeparator();
        for (Action action : history.createActions())
            toolBar.add(GUICreator.createToolBarButton(action));
    }
}
