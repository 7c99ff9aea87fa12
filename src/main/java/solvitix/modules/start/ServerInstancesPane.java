/*
 * Lists the server instances from PalioServer.getInstances and, through connectPane, starts a
 * logon to the chosen one with no login given. FavoriteSessionsPane uses connectPane too: it puts
 * any list above a Connect button and wires both the button and a double click to the given
 * action.
 */
package solvitix.modules.start;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import solvitix.project.Session;
import solvitix.util.Language;

import palio.server.PalioServer;

/**
 * The server instances one may connect to; choosing one asks for the login and password.
 */
public class ServerInstancesPane
{
	/**
	 * One entry of the instance list; toString gives its label as name followed by the address in
	 * brackets.
	 */
	private static class ServerInstance
	{
		final String name;
		final String address;

		ServerInstance(String name, String address)
		{
			this.name = name;
			this.address = address;
		}

		public String toString()
		{
			return name + " (" + address + ")";
		}
	}

	public static Component getPane()
	{
		DefaultListModel<ServerInstance> model = new DefaultListModel<ServerInstance>();
		Properties instances = PalioServer.getInstances();
		// Reads instance.1, instance.2 and so on, stopping at the first missing name: with names
		// for 1, 2 and 4, only 1 and 2 are listed.
		for (int i = 1; instances.getProperty("instance." + i + ".name") != null; i++)
			model.addElement(new ServerInstance(instances.getProperty("instance." + i + ".name"), instances.getProperty("instance." + i + ".address")));

		final JList<ServerInstance> list = new JList<ServerInstance>(model);
		// JList ignores an index outside the model, so an empty list simply has no selection.
		list.setSelectedIndex(0);
		return connectPane(list, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				ServerInstance instance = list.getSelectedValue();
				// Nothing happens when no instance is selected.
				if (instance != null)
					new Session(instance.name, instance.address, null).startLogon(SessionsPane.getAuthorizationDialogOwner());
			}
		});
	}

	/**
	 * A list above a Connect button; the button or a double click on the list connects.
	 */
	static Component connectPane(JList<?> list, final ActionListener connect)
	{
		JButton button = new JButton(Language.getText("sessions.connect"));
		button.addActionListener(connect);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// Double clicks call the action with a null event, so actions given here must not
				// depend on the event.
				if (e.getClickCount() == 2)
					connect.actionPerformed(null);
			}
		});
		// The button sits at the right edge, 6 pixels below the list.
		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(button, BorderLayout.EAST);
		buttons.setBorder(new EmptyBorder(6, 0, 0, 0));
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(new JScrollPane(list), BorderLayout.CENTER);
		pane.add(buttons, BorderLayout.SOUTH);
		// A 6-pixel margin on every side of the whole pane.
		pane.setBorder(new EmptyBorder(6, 6, 6, 6));
		return pane;
	}
}
