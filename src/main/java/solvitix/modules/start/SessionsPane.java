/*
 * Builds, on first use, a shared user interface for the workspace's sessions. It provides a
 * toolbar action whose icon follows one session's connection state, a connections window listing
 * all sessions, and a dialog for opening new connections. getSessionsAction runs initialize once;
 * initialize creates the static set model and list selector and registers one handler with the
 * workspace manager. That handler keeps the model in step with added and removed sessions,
 * refreshes list entries on session events, and activates a session chosen in the list. The
 * windows and popup menus are created on first use and then reused. showConnectionsDialog relies
 * on the model and selector that initialize creates.
 */
package solvitix.modules.start;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import solvitix.Application;
import solvitix.gui.DesignerPane;
import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.project.Session;
import solvitix.project.UserManager;
import solvitix.util.Language;

import palio.application.Home;
import palio.application.session.CommonSession;
import palio.application.session.SessionListener;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.ActionBuilder;
import palio.application.util.CommonsLanguage;
import palio.application.util.ErrorTranslator;
import palio.application.util.GUICreator;

import torn.debug.BugReport;
import torn.dynamic.StaticInvocation;
import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.omea.gui.Comparators;
import torn.omea.gui.SmartSwingDispatcher;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.sets.StaticSetModel;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.swing.SwingFactory;
import torn.util.Function;
import torn.util.GenericActionListener;
import torn.util.Property;
import torn.util.ResourceManager;

public class SessionsPane
{
	/**
	 * Null until initialize runs; getSessionsAction uses that null as its signal to initialize.
	 */
	private static StaticSetModel<CommonSession> sessions;
	private static ListSelector<CommonSession> sessionSelector;


	/**
	 * An action whose icon follows the single session given to setSession, switching between the
	 * plug, caution and unplug icons.
	 */
	public static class SessionAction extends PreferencedGenericAction implements SessionListener
	{
		private Session session = null;


		public SessionAction()
		{
			super(Language.getText("sessions.title"), "sessions.description",
					new Property(Action.SHORT_DESCRIPTION, Language.getText("sessions.description")),
					new Property(Action.SMALL_ICON, ResourceManager.getIcon("small/unplug.png")));
		}

		/**
		 * Places the connections window just below the pressed component. Its location is
		 * converted from parent to screen coordinates and its height is added: a 24-pixel-high
		 * button at (10,0) in a parent at screen (100,50) gives (110,74). The event source must be
		 * a Component.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			Component owner = (Component) e.getSource();

			Point location = owner.getLocation();

			SwingUtilities.convertPointToScreen(location, owner.getParent());

			showConnectionsDialog(SwingUtilities.getWindowAncestor(owner), location.x, location.y + owner.getHeight());
		}

		@Override
		public void connectionEstablished(CommonSession project)
		{
			updateSessionsActionIcon();
		}

		private void updateSessionsActionIcon()
		{
			putProperty(new Property(Action.SMALL_ICON, SessionsPane.getIconForSession(session)));
		}
		@Override
		public void connectionLost(CommonSession project, Exception cause)
		{
			updateSessionsActionIcon();
		}
		@Override
		public void sessionFinished(CommonSession project)
		{
			updateSessionsActionIcon();
		}

		@Override
		public void sessionStarted(CommonSession project)
		{
			updateSessionsActionIcon();
		}

		/**
		 * Meant to be called once per action, as the assert shows. A null session registers no
		 * listener and shows the unplug icon.
		 */
		public void setSession(Session session) {
			assert this.session == null;
			this.session = session;
			if (session != null) {
				session.addSessionListener(this);
			}
			updateSessionsActionIcon();
		}
	}

	/**
	 * Returns a new action on each call, while the model, selector and handler behind it are built
	 * only once.
	 */
	public static SessionAction getSessionsAction()
	{
		if(sessions == null)
			initialize();

		return new SessionAction();
	}

	/**
	 * The checks run in order: a missing or disconnected session shows unplug, a connected session
	 * with an error shows caution, and any other session shows plug.
	 */
	private static Icon getIconForSession(Session session) {
		if (session == null) {
			return ResourceManager.getIcon("small/unplug.png");
		} else if (!session.isConnected()) {
			return ResourceManager.getIcon("small/unplug.png");
		} else if (session.getConnectionError() != null) {
			return ResourceManager.getIcon("small/caution.png");
		} else {
			return ResourceManager.getIcon("small/plug.png");
		}
	}

	/**
	 * Runs the action at once on the calling thread.
	 */
	public static void executeActionWithConnectionOnTop(Runnable action) {
		action.run();
	}


	private static void initialize()
	{
		sessions = new StaticSetModel<CommonSession>( Spaces.javaClass(CommonSession.class) );

		// Lists the sessions sorted ascending by title, with the shared presentation supplying
		// titles, icons, flags and hints.
		sessionSelector = SwingFactory.createListSelector(
									new SetBasedListModel<CommonSession>
										(sessions, sessionPresentation.extractTitle(), Comparators.default_ascending),
									sessionPresentation, null, false);

		setupPopupMenu(sessionSelector);


		// One instance is registered as mouse listener, selection listener and workspace listener,
		// and it also subscribes itself to every session added.
		class ActionHandler extends MouseAdapter implements SelectedObjectListener<CommonSession>,
		WorkspaceListener, SessionListener
		{
			private CommonSession sessionToActivate;
			// activates the chosen session while keeping the connections window on top
			private final SmartSwingDispatcher lazyDispatcher = new SmartSwingDispatcher() {
				// sessionToActivate is read when the dispatch runs, not when the selection
				// changed.
				protected void dispatchEvent() {
					executeActionWithConnectionOnTop(new Runnable() {
						public void run() {
							if (connectionsDialog != null) {
								connectionsDialog.setAlwaysOnTop(true);
							}
							WorkspaceManager.setActiveContext(sessionToActivate);
							if (connectionsDialog != null) {
								connectionsDialog.setAlwaysOnTop(false);
							}
						}
					});
				}
			};

			/**
			 * next may be null when the selection is cleared; it is stored and activation is
			 * scheduled through the dispatcher.
			 */
			public void selectedObjectChanged(CommonSession previous, CommonSession next)
			{
				sessionToActivate = next;
				lazyDispatcher.invokeLater();
			}


			@Override
			public void mouseReleased(MouseEvent e)
			{
				// A left double-click on the list hides the connections window.
				if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
					connectionsDialog.setVisible(false);
			}


			// WorkspaceListener implementation
			public void sessionAdded(CommonSession context)
			{
				// Adds the session to the list and listens to it so its entry is redrawn on state
				// changes; sessionRemoved undoes both steps.
				SessionsPane.sessions.addObject(context);
				context.addSessionListener(this);
			}

			public void sessionRemoved(CommonSession context)
			{
				SessionsPane.sessions.removeObject(context);
				context.removeSessionListener(this);
			}

			/**
			 * Redraws the old and new active entries where they are in the model, then moves the
			 * list selection to the new active session.
			 */
			public void activeSessionChanged(CommonSession oldContext, CommonSession newContext)
			{
				if(oldContext != null && SessionsPane.sessions.contains(oldContext))
					sessionPresentation.objectChanged(oldContext);

				if(newContext != null && SessionsPane.sessions.contains(newContext))
					sessionPresentation.objectChanged(newContext);

				sessionSelector.setSelectedItem(newContext);
			}


			// SessionListener implementation
			//
			// update appearance of the icons when session starts, finishes (deactivates) or connects
			public void sessionStarted(CommonSession project)
			{
				sessionPresentation.objectChanged(project);
			}

			public void sessionFinished(CommonSession project)
			{
				sessionPresentation.objectChanged(project);
			}

			public void connectionEstablished(CommonSession project)
			{
				sessionPresentation.objectChanged(project);
			}

			public void connectionLost(CommonSession project, Exception cause){
				sessionPresentation.objectChanged(project);
			}
		}

		ActionHandler handler = new ActionHandler();

		sessionSelector.getControl().addMouseListener(handler);
		sessionSelector.addObjectSelectionListener(handler);
		WorkspaceManager.addWorkspaceListener(handler);
	}

	/**
	 * Initialized when the class loads, so it is ready before initialize, which only runs from a
	 * later static call, uses it.
	 */
	private static final AbstractPresentation<CommonSession> sessionPresentation = sessionContent();

	private static AbstractPresentation<CommonSession> sessionContent()
	{
		return new AbstractPresentation<CommonSession>()
		{
			public String getTitle(CommonSession object) throws ResultUnavailableException
			{
				return object.getName(); // CommonSession.getName()
			}

			@Override
			public Icon getIcon(CommonSession object) throws ResultUnavailableException {
				// Every session in the model is treated as a Session; the presentation methods
				// here cast to it.
				return getIconForSession((Session) object);
			}

			@Override
			public Icon getFlag(CommonSession object) throws ResultUnavailableException {
				// Admin users get a key flag next to their entry.
				return ((Session) object).isAdminUser() ? ResourceManager.getIcon("cool/key.png") : null;
			}

			@Override
			public String getHint(CommonSession object) throws ResultUnavailableException {
				// A tooltip appears only when the session has a connection error; its text comes
				// from the error's root cause.
				Exception error = ((Session) object).getConnectionError();
				if (error == null) {
					return null;
				} else {
					return ErrorTranslator.getErrorMessage(BugReport.getSourceCause(error));
				}
			}
		};
	}

	private static void setupPopupMenu(ListSelector<CommonSession> selector)
	{
		selector.setPopupHandler(new SelectorPopupHandler<CommonSession>()
									{
										public JPopupMenu createMenuForObject(CommonSession object, Selector<? extends CommonSession> selector, Point location)
										{
											return getMenuForObject(object);
										}
									}
		);
	}

	private static JPopupMenu getMenuForObject(CommonSession object)
	{
		// The menu is chosen from the session's connection state each time a popup opens, and each
		// menu is built once.
		return object.isConnected() ? connectedMenu():disconnectedMenu();
	}

	private static JPopupMenu connectedMenu = null;

	/**
	 * Built on first request. Disconnect asks for confirmation and is enabled only while an item
	 * is selected; the remaining items invoke static methods on the selected session.
	 */
	private static JPopupMenu connectedMenu()
	{
		if(connectedMenu == null)
		{
			connectedMenu = new JPopupMenu();

			Action disconnectAction = new ExtendedAction(Language.getText("sessions.disconnect"),
					new Property("MenuItemIcon", ResourceManager.getIcon("small/unplug.png")),
					new Property(Action.SMALL_ICON, ResourceManager.getIcon("small/unplug.png"))) {

				@Override
				public void actionPerformed(ActionEvent e)
				{
					Object selection = sessionSelector.getSelectedItem();
					if(selection != null)
						Application.closeSessionWithConfirm(sessionSelector.getControl(), (Session)selection);
				}
			};

			ActionBuilder.enableWhenItemSelected(sessionSelector, disconnectAction);

			connectedMenu.add(GUICreator.createMenuItem(disconnectAction));
			connectedMenu.addSeparator();

			connectedMenu.add(GUICreator.createMenuItem(ActionBuilder.actionGeneric
					(
							Language.getText("sessions.change-password"),
							"cool/key.png",
							sessionSelector,
							new StaticInvocation(UserManager.class, "changePassword")
					)
			));

			connectedMenu.add(GUICreator.createMenuItem(ActionBuilder.actionGeneric
					(
							Language.getText("sessions.your-account.action-title"),
							"cool/user-icon.png",
							sessionSelector,
							new StaticInvocation(UserManager.class, "yourAccount")
					)
			));

			connectedMenu.addSeparator();

			connectedMenu.add(GUICreator.createMenuItem(ActionBuilder.actionGeneric
					(
							Language.getText("sessions.add-to-favorites"),
							"small/favorite-add.png",
							sessionSelector,
							new StaticInvocation(FavoriteSessionsPane.class, "addToFavorites")
					)
			));
		}

		return connectedMenu;
	}

	private static JPopupMenu disconnectedMenu = null;

	/**
	 * Built on first request; its one item starts logon for the selected session, owned by the
	 * connections window.
	 */
	private static JPopupMenu disconnectedMenu()
	{
		if(disconnectedMenu == null)
		{
			disconnectedMenu = new JPopupMenu();

			disconnectedMenu.add(GUICreator.createMenuItem(ActionBuilder.actionGeneric
					(
							Language.getText("sessions.open"),
							"small/plug.png",
							sessionSelector,
                            new Function(1) {
                                @Override
                                public Object invoke(Object session) {
                                    ((Session) session).startLogon(connectionsDialog);
                                    return null;
                                }
                            }
					)
			));
		}

		return disconnectedMenu;
	}

	private static JFrame connectionsDialog = null;
	/**
	 * The position is applied only when the window is first built and is then kept on screen.
	 * Close and Escape hide the window instead of disposing it, so later calls reuse it. With no
	 * sessions in the model, the new-connection dialog opens without a parent instead.
	 */
	public static void showConnectionsDialog(Window mainWindow, int x, int y)
	{
		if(connectionsDialog == null)
		{
			connectionsDialog = new JFrame(Language.getText("sessions.frame-title"));

			JButton newConnection = new JButton(Language.getText("sessions.new-session.action-title")),
					closeButton = new JButton(CommonsLanguage.getText("generics.close"));

			newConnection.addActionListener(
					new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showNewConnectionDialog(mainWindow, connectionsDialog);
				}
			}
			);

			JPanel
			gridButtons = new JPanel(new GridLayout(1,2,6,0));

			gridButtons.add(newConnection);
			gridButtons.add(closeButton);

			JPanel
			buttonsPanel = new JPanel(new BorderLayout());

			buttonsPanel.add( gridButtons, BorderLayout.EAST );
			buttonsPanel.setBorder( new EmptyBorder(6,0,0,0) );

			JPanel
			pane = new JPanel(new BorderLayout());

			pane.add(sessionSelector.getPane(), BorderLayout.CENTER);
			pane.add(buttonsPanel, BorderLayout.SOUTH);

			pane.setBorder(Borders.DIALOG_BORDER);

			connectionsDialog.getContentPane().add(pane);
			connectionsDialog.pack();

			connectionsDialog.setLocation(x, y);
			GUIUtils.adjustOnScreen(connectionsDialog);

			connectionsDialog.validate();

			Home.getGlobalConfiguration().connect(connectionsDialog, "application.connections.frame");

			GenericActionListener hideAction = new GenericActionListener(connectionsDialog, "hide");

			closeButton.addActionListener(hideAction);
			connectionsDialog.getRootPane().registerKeyboardAction(hideAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}

		if(sessions.getObjectCount() == 0)
			showNewConnectionDialog(mainWindow, null);
		else
			connectionsDialog.setVisible(true);
	}



	/**
	 * A one-shot Swing timer runs the action once, 500 ms later, on the event thread.
	 */
	private static void runDelayedAction(final Runnable action)
	{
		Timer delayedExecutor = new Timer(500, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				action.run();
			}
		}
				);

		delayedExecutor.setRepeats(false);
		delayedExecutor.start();
	}



	private static DesignerPane newConnectionDialog = null;
	/**
	 * Returns null until the new-connection dialog has been created.
	 */
	public static Window getAuthorizationDialogOwner() {
		return newConnectionDialog != null ? newConnectionDialog.getCurrentWindow() : null;
	}
	/**
	 * Built on the first call and then reused. Once a session is added, the dialog closes 500 ms
	 * later; Cancel closes it at once, and both bring mainWindow to the front. The dialog is shown
	 * document-modal to parent.
	 */
	public static void showNewConnectionDialog(final Window mainWindow, JFrame parent) {
		if (newConnectionDialog == null) {
			newConnectionDialog = new DesignerPane(Language.getText("sessions.new-session.frame-title"));

			JTabbedPane tabs = new JTabbedPane();

			tabs.add(Language.getText("sessions.favorites.tab-title"), FavoriteSessionsPane.getPane());
			tabs.add(Language.getText("sessions.servers.tab-title"), ServerInstancesPane.getPane());

			JButton cancelButton = new JButton(CommonsLanguage.getText("generics.cancel"));

			JPanel buttonsPanel = new JPanel(new BorderLayout());

			buttonsPanel.add(cancelButton, BorderLayout.EAST);
			buttonsPanel.setBorder(new EmptyBorder(6,0,0,0));

			newConnectionDialog.setLayout(new BorderLayout());

			newConnectionDialog.add(tabs, BorderLayout.CENTER);
			newConnectionDialog.add(buttonsPanel, BorderLayout.SOUTH);

			newConnectionDialog.setConfiguration("application.new-connection.frame");

			class Handler implements WorkspaceListener, ActionListener {
				public void sessionAdded(CommonSession context)
				{
					runDelayedAction(new Runnable() {
						public void run() {
							newConnectionDialog.disposeWindow();
							if (mainWindow != null) {
								mainWindow.toFront();
							}
						}
					});
				}

				public void sessionRemoved(CommonSession context) {
				}

				public void activeSessionChanged(CommonSession oldContext, CommonSession newContext) {
				}

				public void actionPerformed(ActionEvent e) {
					newConnectionDialog.disposeWindow();
					if (mainWindow != null) {
						mainWindow.toFront();
					}
				}
			}

			Handler handler = new Handler();

			WorkspaceManager.addWorkspaceListener(handler);
			cancelButton.addActionListener(handler);
		}

		newConnectionDialog.showAsDialog(parent, Dialog.ModalityType.DOCUMENT_MODAL);
	}
}
