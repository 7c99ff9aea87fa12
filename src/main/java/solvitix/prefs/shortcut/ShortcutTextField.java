/*
 * Records key strokes: each key press other than a lone modifier replaces the text with the
 * KeyStroke's string. It then checks that stroke against the effective strokes of the parent
 * theme's other actions and reports any clash to the owning ChangeShortcutPane. The starting text
 * is the user theme's stored value for this action.
 */
package solvitix.prefs.shortcut;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

import palio.application.config.Configuration;

/**
 * Shows the key stroke last pressed in it, as the text a user theme keeps (empty: the parent theme's stroke).
 */
class ShortcutTextField extends JTextField
{
	private final ChangeShortcutPane owner;
	private final Configuration.Element theme;
	private final String key;

	ShortcutTextField(ChangeShortcutPane owner, int columns, Configuration.Element theme, String key)
	{
		super(theme.elementTextTrim(key), columns);
		this.owner = owner;
		this.theme = theme;
		this.key = key;
		// Lets Tab be recorded as a stroke instead of moving the focus.
		setFocusTraversalKeysEnabled(false);
	}

	protected void processKeyEvent(KeyEvent e)
	{
		int code = e.getKeyCode();
		// Plain Enter and Escape get normal handling rather than being recorded.
		if (e.getModifiersEx() == 0 && (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE)) {
			super.processKeyEvent(e);
			return;
		}
		// Shift, Ctrl or Alt alone make no shortcut
		if (e.getID() == KeyEvent.KEY_PRESSED && (code < KeyEvent.VK_SHIFT || code > KeyEvent.VK_ALT)
				&& code != KeyEvent.VK_META && code != KeyEvent.VK_ALT_GRAPH) {
			setText(KeyStroke.getKeyStrokeForEvent(e).toString());
			checkShortcut();
		}
		// Consuming every other event keeps typed characters out of the text.
		e.consume();
	}

	/**
	 * Gets this field's effective stroke, with the parent theme's stroke as fallback, and compares
	 * it with every other action's. The last clashing action is reported, and null clears the
	 * error.
	 */
	void checkShortcut()
	{
		StaticShortcutTheme parent = StaticShortcutThemeManager.getInstance().getStaticTheme(theme.elementTextTrim("parent"));
		KeyStroke stroke = Shortcut.getKeyStroke(getText(), parent, key);
		String usedBy = null;
		for (String other : parent.getShortcutSet())
			if (stroke != null && !other.equals(key) && stroke.equals(Shortcut.getKeyStroke(theme.elementTextTrim(other), parent, other)))
				usedBy = other;
		owner.setDuplicateError(usedBy);
	}
}
