package solvitix.prefs.shortcut;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import solvitix.util.Language;

import palio.application.config.Configuration;

/**
 * A shortcut in the theme editor's tree: the action's text and its key stroke in the theme shown.
 */
class Shortcut
{
	private final String key;
	private final boolean changeable;
	private Configuration.Element theme;
	private StaticShortcutTheme parent;
	private boolean isStatic;
	private KeyStroke keyStroke;

	Shortcut(String key)
	{
		this(key, true);
	}

	// not changeable: it keeps the parent theme's stroke in user themes too
	Shortcut(String key, boolean changeable)
	{
		this.key = key;
		this.changeable = changeable;
	}

	/**
	 * The stroke a theme gives the key: its own stroke text, or its parent's stroke when the text is empty.
	 */
	static KeyStroke getKeyStroke(String stroke, StaticShortcutTheme parent, String key)
	{
		if (stroke != null && !stroke.isEmpty())
			return KeyStroke.getKeyStroke(stroke);
		return parent != null ? parent.getKeyStroke(key) : null;
	}

	void set(Configuration.Element theme, StaticShortcutTheme parent, boolean isStatic)
	{
		this.theme = theme;
		this.parent = parent;
		this.isStatic = isStatic || !changeable;
		refresh();
	}

	void refresh()
	{
		keyStroke = getKeyStroke(theme.elementTextTrim(key), parent, key);
	}

	boolean isStatic()
	{
		return isStatic;
	}

	Configuration.Element getTheme()
	{
		return theme;
	}

	String getKey()
	{
		return key;
	}

	public String toString()
	{
		if (keyStroke == null)
			return Language.getText(key);
		String modifiers = InputEvent.getModifiersExText(keyStroke.getModifiers());
		return Language.getText(key) + "   " + (modifiers.isEmpty() ? "" : modifiers + "+") + KeyEvent.getKeyText(keyStroke.getKeyCode());
	}
}
