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
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame frame = MainFrame.getFrame(null);
				frame.setVisible(true);
				if (WorkspaceManager.getSessions().isEmpty())
					SessionsPane.showNewConnectionDialog(frame, null);
			}
		});
	}

	/**
	 * Asks, then logs the session out and removes it from the workspace.
	 */
	public static void closeSessionWithConfirm(Component parent, Session session) {
		if (Messages.confirm(parent, Language.getText("sessions.disconnect-confirm", session.getName()))) {
			session.logout();
			WorkspaceManager.removeSession(session);
		}
	}
}
