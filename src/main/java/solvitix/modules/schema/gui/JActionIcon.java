/*
 * A label showing an action's name and small icon under a hand cursor; any mouse click runs the
 * action.
 */
package solvitix.modules.schema.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The icon and name of an action, which performs it when clicked.
 */
public class JActionIcon extends JLabel {
	public JActionIcon(final Action action) {
		// The casts need the action's NAME to be a String and its SMALL_ICON to be an Icon, or
		// null.
		super((String) action.getValue(Action.NAME), (Icon) action.getValue(Action.SMALL_ICON), LEADING);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The label is the event source, and the command string is null.
				action.actionPerformed(new ActionEvent(JActionIcon.this, ActionEvent.ACTION_PERFORMED, null));
			}
		});
	}
}
