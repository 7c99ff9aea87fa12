/*
 * Keeps remembered connections in the global configuration element "favorites", one "favorite"
 * child each with name, server, address and login. addToFavorites appends the current session
 * unless an entry with the same address and login exists. getPane shows the names in a list that
 * is rebuilt whenever the configuration reports a change, and connecting opens a new Session from
 * the chosen entry.
 */
package solvitix.modules.start;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import solvitix.project.Session;

import palio.application.Home;
import palio.application.config.Configuration;
import palio.application.config.ConfigurationListener;
import palio.application.session.CommonSession;

/**
 * The connections the designer remembered ("favorites" in the global configuration: name, server, address, login).
 */
public class FavoriteSessionsPane
{
	private static Configuration.Element favorites()
	{
		return Home.getGlobalConfiguration().getElement("favorites");
	}

	public static void addToFavorites(CommonSession commonSession)
	{
		// The session passed in must be a Session, or the cast fails.
		Session session = (Session) commonSession;
		for (Object element : favorites().elements("favorite")) {
			Configuration.Element favorite = (Configuration.Element) element;
			// Address and login together identify a favorite, so a session to the same address
			// with the same login is not added again, even under another name.
			if (session.getAddress().equals(favorite.elementText("address")) && session.getLogin().equals(favorite.elementText("login")))
				return;
		}
		Configuration.Element favorite = (Configuration.Element) favorites().addElement("favorite");
		favorite.addElement("name").setText(session.getName());
		favorite.addElement("server").setText(session.getServerName());
		favorite.addElement("address").setText(session.getAddress());
		favorite.addElement("login").setText(session.getLogin());
	}

	public static Component getPane()
	{
		final DefaultListModel<String> model = new DefaultListModel<String>();
		final JList<String> list = new JList<String>(model);

		class Handler implements ActionListener, ConfigurationListener
		{
			/**
			 * Rebuilds the names in configuration order, which keeps list indexes equal to
			 * favorite indexes, and selects the first entry when nothing is selected and the list
			 * is not empty.
			 */
			void refresh()
			{
				model.clear();
				for (Object element : favorites().elements("favorite"))
					model.addElement(((Configuration.Element) element).elementText("name"));
				if (list.getSelectedIndex() < 0 && !model.isEmpty())
					list.setSelectedIndex(0);
			}

			public void actionPerformed(ActionEvent e)
			{
				int index = list.getSelectedIndex();
				if (index < 0)
					return;
				// Relies on refresh having built the model in the same order, so the list index
				// picks the matching favorite.
				Configuration.Element favorite = (Configuration.Element) favorites().elements("favorite").get(index);
				// Unlike ServerInstancesPane, the remembered login is passed along.
				new Session(favorite.elementText("server"), favorite.elementText("address"), favorite.elementText("login"))
						.startLogon(SessionsPane.getAuthorizationDialogOwner());
			}

			public void contentChanged(Configuration.Element source)
			{
				refresh();
			}

			public void childAdded(Configuration.Element parent, Configuration.Element child)
			{
				refresh();
			}

			public void childRemoved(Configuration.Element parent, Configuration.Element child)
			{
				refresh();
			}
		}
		Handler handler = new Handler();
		// Fills the list before listening, so it shows the favorites before the first change
		// arrives.
		handler.refresh();
		favorites().addConfigurationListener(handler);
		// The same handler serves as the connect action and as the configuration listener.
		return ServerInstancesPane.connectPane(list, handler);
	}
}
