/*
 * Callback for a change in the chosen shortcut theme or its keystrokes.
 */
package solvitix.prefs.shortcut;

public interface ShortcutPreferenceChangeListener
{
	void shortcutsChanged();
}
