package solvitix;

import java.awt.Component;

import javax.swing.SwingUtilities;

import solvitix.main.MainFrame;
import solvitix.modules.start.SessionsPane;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.session.WorkspaceManager;
import palio.application.util.Messages;

/**
 * SolviTix: opens the main window and, with no session yet, the new-connection dialog.
 */
public class Application {
	/**
	 * Swing components are built and shown on the event thread.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame frame = MainFrame.getFrame(null);
				frame.setVisible(true);
				// The new-connection dialog opens over the visible frame, and only when the
				// workspace holds no session.
				if (WorkspaceManager.getSessions().isEmpty())
					SessionsPane.showNewConnectionDialog(frame, null);
			}
		});
	}

	/**
	 * Asks, then removes the session from the workspace, which disposes its modules while it is still logged on,
	 * and logs it out.
	 */
	public static void closeSessionWithConfirm(Component parent, Session session) {
		if (Messages.confirm(parent, Language.getText("sessions.disconnect-confirm", session.getName()))) {
			// Removal comes before logout, so the modules are disposed while the session can still
			// reach the server.
			WorkspaceManager.removeSession(session);
			session.logout();
		}
	}
}
