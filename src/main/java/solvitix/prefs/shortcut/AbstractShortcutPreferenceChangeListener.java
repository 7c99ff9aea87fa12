package solvitix.prefs.shortcut;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * A shortcut listener that moves an action of a text component from its old key stroke to the one now in force.
 */
public abstract class AbstractShortcutPreferenceChangeListener implements ShortcutPreferenceChangeListener
{
	protected KeyStroke changeShortcut(KeyStroke oldStroke, String key, Action action, JTextComponent component)
	{
		KeyStroke stroke = ShortcutPreferencesManager.getInstance().getKeyStroke(key);
		if (oldStroke != null)
			component.getInputMap().remove(oldStroke);
		if (stroke != null)
			component.getInputMap().put(stroke, action);
		return stroke;
	}
}
