/*
 * Creates one instance of each built-in shortcut theme inside a single shared manager and finds
 * them by name.
 */
package solvitix.prefs.shortcut;

/**
 * The four built-in shortcut themes, by name.
 */
public class StaticShortcutThemeManager
{
	private static final StaticShortcutThemeManager instance = new StaticShortcutThemeManager();

	public final StaticShortcutTheme eclipseShortcutTheme = new EclipseShortcutTheme();
	public final StaticShortcutTheme ideaShortcutTheme = new IdeaShortcutTheme();
	public final StaticShortcutTheme netBeansShortcutTheme = new NetBeansShortcutTheme();
	public final StaticShortcutTheme solviTixShortcutTheme = new SolviTixShortcutTheme();

	public static StaticShortcutThemeManager getInstance()
	{
		return instance;
	}

	/**
	 * Names must match exactly; any other name, null included, gives null.
	 */
	public StaticShortcutTheme getStaticTheme(String name)
	{
		if (EclipseShortcutTheme.NAME.equals(name))
			return eclipseShortcutTheme;
		if (IdeaShortcutTheme.NAME.equals(name))
			return ideaShortcutTheme;
		if (NetBeansShortcutTheme.NAME.equals(name))
			return netBeansShortcutTheme;
		if (SolviTixShortcutTheme.NAME.equals(name))
			return solviTixShortcutTheme;
		return null;
	}
}
