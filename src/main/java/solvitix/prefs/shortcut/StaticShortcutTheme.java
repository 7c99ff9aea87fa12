package solvitix.prefs.shortcut;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.KeyStroke;

/**
 * A built-in, unchangeable set of shortcuts: key of the action to its keystroke (null means none).
 */
public abstract class StaticShortcutTheme
{
	private final Map<String, KeyStroke> shortcuts = new LinkedHashMap<String, KeyStroke>();

	protected void putShortcut(String key, KeyStroke keyStroke)
	{
		shortcuts.put(key, keyStroke);
	}

	public KeyStroke getKeyStroke(String key)
	{
		return shortcuts.get(key);
	}

	public Set<String> getShortcutSet()
	{
		return Collections.unmodifiableSet(shortcuts.keySet());
	}
}
