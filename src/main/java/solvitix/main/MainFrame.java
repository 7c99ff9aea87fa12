/*
 * One frame for the whole application, created on the first getFrame call. It keeps a SessionView
 * for each session with the modules opened in it, its current module, and menus and tool bars
 * created once per module. showView rebuilds the menu bar, tool bar, content and title from a
 * view. As a workspace listener, a change of active session shows that session's view, and a
 * removed session has its modules disposed. showModule marks a module as current and either
 * switches the active session or shows the view directly.
 */
package solvitix.main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.modules.start.SessionsPane;
import solvitix.prefs.shortcut.ShortcutPreferencesPane;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.gui.Swing;
import palio.application.session.CommonSession;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.GUICreator;

import torn.util.Function;

/**
 * The main window: it shows the active session's current module with its menus and tool bar, the buttons which
 * switch between the modules, and the sessions action.
 */
public class MainFrame extends JFrame implements WorkspaceListener {
	/**
	 * The one frame, created under the class lock in getFrame.
	 */
	private static MainFrame instance;

	private final Map<Session, SessionView> views = new HashMap<Session, SessionView>();
	/**
	 * Insertion-ordered, so menu items and toggle buttons follow the order of the module
	 * descriptions.
	 */
	private final Map<String, Action> moduleActions = new LinkedHashMap<String, Action>();
	private final JPanel content = new JPanel(new BorderLayout());
	private final Action preferencesAction = new PreferencedGenericAction("prefs.module-description", getRootPane(), new Function(0) {
		public Object invoke() {
			ShortcutPreferencesPane.showPreferences();
			return null;
		}
	});
	/**
	 * The view now shown; the module actions open modules in its session.
	 */
	private SessionView view;

	/**
	 * Returns the same frame whatever session is passed.
	 */
	public static synchronized MainFrame getFrame(Session session) {
		if (instance == null)
			instance = new MainFrame();
		return instance;
	}

	private MainFrame() {
		super(Language.getText("main.title"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		for (final String id : ModuleManager.descriptions.keySet()) {
			moduleActions.put(id, new PreferencedGenericAction(ModuleManager.descriptions.get(id), getRootPane(), new Function(0) {
				public Object invoke() {
					// In the empty view there is no session, so the action does nothing; showView
					// also disables these actions there.
					if (view.session != null)
						ModuleManager.openModule(view.session, id);
					return null;
				}
			}));
		}
		getContentPane().add(content, BorderLayout.CENTER);
		setPreferredSize(new Dimension(1000, 700));
		WorkspaceManager.addWorkspaceListener(this);
		// Starts with an empty view, so the frame has its menus and tool bar before any session is
		// active.
		showView(new SessionView(null));
		pack();
		setLocationRelativeTo(null);
	}

	Module getModule(Session session, String id) {
		return view(session).modules.get(id);
	}

	void showModule(Module module) {
		SessionView moduleView = view(module.getSession());
		// Keyed by id, so a module opened again under the same id replaces the earlier entry.
		moduleView.modules.put(module.getId(), module);
		moduleView.current = module;
		// When the module's session is not active, the view is not shown here;
		// activeSessionChanged shows that session's view, which by then has this module as
		// current.
		if (WorkspaceManager.getActiveContext() != module.getSession())
			WorkspaceManager.setActiveContext(module.getSession());
		else
			showView(moduleView);
		module.requestFocus();
	}

	private SessionView view(Session session) {
		SessionView sessionView = views.get(session);
		// Views are created on first use and kept until their session is removed.
		if (sessionView == null)
			views.put(session, sessionView = new SessionView(session));
		return sessionView;
	}

	private void showView(SessionView sessionView) {
		view = sessionView;
		Module module = sessionView.current;
		// Module actions need a session, so they are disabled in the empty view.
		for (Action action : moduleActions.values())
			action.setEnabled(sessionView.session != null);

		// The Modules menu lists the module actions, a separator, the sessions action and the
		// preferences.
		List<Object> items = new ArrayList<Object>(moduleActions.values());
		items.add("-");
		items.add(sessionView.sessionsAction);
		items.add(preferencesAction);
		JMenuBar menuBar = new JMenuBar();
		// menus(module) builds the module's menus once and may give null, in which case the module
		// adds none.
		if (module != null && sessionView.menus(module) != null)
			for (Component menu : sessionView.menus(module))
				menuBar.add(menu);
		if (sessionView.jumpTo != null)
			menuBar.add(sessionView.jumpTo);
		menuBar.add(GUICreator.createMenu(Language.getText("main.modules"), items.toArray()));
		setJMenuBar(menuBar);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(sessionView.sessionsAction).setHideActionText(false);
		toolBar.addSeparator();
		ButtonGroup group = new ButtonGroup();
		for (Map.Entry<String, Action> entry : moduleActions.entrySet()) {
			JToggleButton button = new JToggleButton(entry.getValue());
			// Only the current module's button is selected; the group keeps at most one selected.
			button.setSelected(module != null && module.getId().equals(entry.getKey()));
			group.add(button);
			toolBar.add(button);
		}
		// The content is rebuilt entirely, with the module's tool bar under the main one.
		content.removeAll();
		content.add(Swing.borderVertical(0, toolBar, module != null ? sessionView.toolBar(module) : null, null), BorderLayout.NORTH);
		if (module != null)
			content.add(module.getContentPane(), BorderLayout.CENTER);
		content.revalidate();
		content.repaint();
		// Example title: "<main title> - <session name> - <module title>", with either part left
		// out when there is no session or module.
		setTitle(Language.getText("main.title") + (sessionView.session == null ? "" : " - " + sessionView.session.getName())
				+ (module == null ? "" : " - " + module.getTitle()));
	}

	public void sessionAdded(CommonSession session) {
	}

	public void sessionRemoved(CommonSession session) {
		// The removed session's modules are disposed together with its view.
		SessionView removed = views.remove(session);
		if (removed != null)
			for (Module module : removed.modules.values())
				module.dispose();
	}

	public void activeSessionChanged(CommonSession oldSession, CommonSession newSession) {
		// With no active session, a new empty view is shown and not stored.
		showView(newSession == null ? new SessionView(null) : view((Session) newSession));
	}

	private static class SessionView {
		final Session session;
		/**
		 * Each view gets its own sessions action, bound to its session in the constructor when
		 * there is one.
		 */
		final Action sessionsAction = SessionsPane.getSessionsAction();
		final JMenu jumpTo;
		final Map<String, Module> modules = new LinkedHashMap<String, Module>();
		/**
		 * Caches per module, so switching back to a module reuses its menus and tool bar instead
		 * of creating new ones.
		 */
		final Map<Module, Component[]> menus = new HashMap<Module, Component[]>();
		final Map<Module, Component> toolBars = new HashMap<Module, Component>();
		Module current;

		SessionView(Session session) {
			this.session = session;
			jumpTo = session == null ? null : Navigation.createJumpToMenu(session);
			if (session != null)
				((SessionsPane.SessionAction) sessionsAction).setSession(session);
		}

		Component[] menus(Module module) {
			if (!menus.containsKey(module))
				menus.put(module, module.createMenuBar());
			return menus.get(module);
		}

		Component toolBar(Module module) {
			if (!toolBars.containsKey(module))
				toolBars.put(module, module.createToolBar());
			return toolBars.get(module);
		}
	}
}
