package solvitix.prefs.shortcut;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import palio.application.Home;
import palio.application.config.Configuration;
import palio.application.config.ConfigurationListener;

/**
 * Gives the keystroke of each action key in the chosen shortcut theme and tells listeners when it changes.
 * The configuration element "shortcuts" holds the chosen theme's name in "selected" (solviTix by default) and the
 * user themes as "theme" children: a "name", a "parent" static theme and one child per changed key, whose text is
 * the keystroke (an empty text inherits the parent's).
 */
public class ShortcutPreferencesManager
{
	private static ShortcutPreferencesManager instance;

	private final Configuration.Element shortcuts;
	private final List<ShortcutPreferenceChangeListener> listeners = new CopyOnWriteArrayList<ShortcutPreferenceChangeListener>();

	public static synchronized ShortcutPreferencesManager getInstance()
	{
		if (instance == null)
			instance = new ShortcutPreferencesManager(Home.getGlobalConfiguration().getElement("shortcuts"));
		return instance;
	}

	private ShortcutPreferencesManager(Configuration.Element shortcuts)
	{
		this.shortcuts = shortcuts;
		shortcuts.addConfigurationListener(new ConfigurationListener() {
			public void contentChanged(Configuration.Element source)
			{
				fireShortcutsChanged();
			}

			public void childAdded(Configuration.Element parent, Configuration.Element child)
			{
				fireShortcutsChanged();
			}

			public void childRemoved(Configuration.Element parent, Configuration.Element child)
			{
				fireShortcutsChanged();
			}
		});
	}

	public KeyStroke getKeyStroke(String key)
	{
		String name = shortcuts.elementTextTrim("selected");
		if (name == null || name.isEmpty())
			name = SolviTixShortcutTheme.NAME;
		StaticShortcutTheme theme = StaticShortcutThemeManager.getInstance().getStaticTheme(name);
		if (theme != null)
			return theme.getKeyStroke(key);
		for (Object child : shortcuts.elements("theme")) {
			Configuration.Element userTheme = (Configuration.Element) child;
			if (name.equals(userTheme.elementTextTrim("name")))
				return Shortcut.getKeyStroke(userTheme.elementTextTrim(key),
						StaticShortcutThemeManager.getInstance().getStaticTheme(userTheme.elementTextTrim("parent")), key);
		}
		return StaticShortcutThemeManager.getInstance().solviTixShortcutTheme.getKeyStroke(key);
	}

	public void addShortcutPreferenceChangeListener(ShortcutPreferenceChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeShortcutPreferenceChangeListener(ShortcutPreferenceChangeListener listener)
	{
		listeners.remove(listener);
	}

	private void fireShortcutsChanged()
	{
		Runnable notification = new Runnable() {
			public void run()
			{
				for (ShortcutPreferenceChangeListener listener : listeners)
					listener.shortcutsChanged();
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			notification.run();
		else
			SwingUtilities.invokeLater(notification);
	}
}
