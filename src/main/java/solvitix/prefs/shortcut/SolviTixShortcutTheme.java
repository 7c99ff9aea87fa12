/*
 * Builds the program's own fixed shortcut theme. Its constructor registers one stroke per action
 * id through the inherited putShortcut, covering the same ids in the same order as the other theme
 * class in this package. It binds more of them: null is passed for only seven ids, namely
 * capitalize, invertCase, jumpToTask, jumpToDefaultPage and the schema, history and prefs
 * descriptions. Each stroke is a key-pressed KeyStroke built from a key code and an OR of modifier
 * masks, with 0 meaning the bare key. Old-style masks such as CTRL_MASK are mixed with DOWN_MASK
 * ones, which works because getKeyStroke normalises both to the extended form.
 */
package solvitix.prefs.shortcut;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SolviTixShortcutTheme extends StaticShortcutTheme
{
	/**
	 * Public theme name, readable without constructing the theme.
	 */
	public static final String NAME = "solviTix" ;
	
	/**
	 * Registration order follows the other theme's id list line by line, so the two files can be
	 * compared entry by entry.
	 */
	public SolviTixShortcutTheme()
	{
		putShortcut("refactor.localRename", KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK)) ;
		putShortcut("refactor.extractLocal", KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK)) ;	
		putShortcut("refactor.inlineLocal", KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK)) ;	
		putShortcut("refactor.extractObject", KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK)) ;	
				
		// CTRL_MASK maps to CTRL_DOWN_MASK inside getKeyStroke. Undo is therefore Ctrl+Z, and
		// redo, with SHIFT_MASK added, is Ctrl+Shift+Z.
		putShortcut("editor.undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK)) ;
		putShortcut("editor.redo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK)) ;
		
		putShortcut("editor.find-text", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("editor.find-next", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)) ;
		// Search-and-replace is Ctrl+R. It differs from refactor.localRename above only by
		// modifiers, since that one uses Alt+Shift+R.
		putShortcut("editor.search-and-replace", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("editor.go-to-line", KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK)) ;
		
		// Find-objects is Ctrl+O; plain Ctrl+F stays with find-text.
		putShortcut("objects.find-objects", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK)) ;
		
		// Both shift-line directions use the T key: Ctrl+T shifts right, and adding Shift shifts
		// left.
		putShortcut("editor.shift-line-left", 
				KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;	
		putShortcut("editor.shift-line-right",
				KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("editor.shift-line-left-alternate",
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)) ;
	
		putShortcut("editor.comment", 
				KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_DOWN_MASK)) ;	
		// Block comment is the line-comment stroke plus Shift, so Ctrl+/ comments a line and
		// Ctrl+Shift+/ comments a block.
		putShortcut("editor.comment-block",
				KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;
		
		putShortcut("editor.lang-i18n", KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK)) ;
	
		putShortcut("objects.insert-part.function-title", KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.object-title", KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.media-title", KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.page-title", KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.priv-title", KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.param-title", KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_DOWN_MASK)) ;
	
		// Compile is Ctrl+D and execute is Ctrl+E, both letter keys rather than bare function
		// keys.
		putShortcut("objects.compiler.compile", KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.executor.execute", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK)) ;
	
		putShortcut("editor.save", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("editor.save-all", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;
	
		putShortcut("copy-paste.cut", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("copy-paste.copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("copy-paste.paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("copy-paste.paste-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_DOWN_MASK)) ;		
		// CTRL_MASK is normalised to CTRL_DOWN_MASK, so this is Ctrl+Insert.
		putShortcut("copy-paste.copy-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK)) ;		
		putShortcut("copy-paste.cut-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK)) ;	
	
		// Alt+Left and Alt+Right are also given to features.goToLeftTab and goToRightTab below, so
		// these two strokes are shared between the generics ids and the tab ids.
		putShortcut("generics.previous", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("generics.next", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK)) ;		

		putShortcut("editor.transform.upperCase", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK)) ;		
		// Ctrl+L for lower case sits beside Ctrl+U for upper case; refactor.extractLocal uses L
		// with Alt+Shift instead.
		putShortcut("editor.transform.lowerCase", KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("editor.transform.capitalize", null) ;		
		putShortcut("editor.transform.invertCase", null) ;
	
		putShortcut("editor.clone-view", KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK)) ;		
	
		putShortcut("navigation.jumpToElement", KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("navigation.jumpToPage", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("navigation.jumpToObject", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("navigation.jumpToTask", null) ;		
		putShortcut("navigation.jumpToDefaultPage", null) ;		
		
		// Module descriptions use Alt with digits 1 to 6, then Ctrl+Shift with 7 to 9 for
		// connectors and the two version modules, and Alt+0 for sessions.
		putShortcut("objects.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("pages.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("privs.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("roles.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("tasks.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("globals.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("connectors.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_7, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("versions.local.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_8, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("versions.source.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("sessions.description", KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.ALT_DOWN_MASK)) ;		
		
		// Users reuses Alt+1, the same stroke as objects above.
		putShortcut("users.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("schema.module-description", null) ;		
		putShortcut("history.module-description", null) ;		
		putShortcut("prefs.module-description", null) ;		
	
		// Alt+Shift with the four arrows drives element selection: Up selects the enclosing
		// element, Down restores the last selection, and Right and Left step to the next and
		// previous element.
		putShortcut("features.selectEnclosingElement", KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
		putShortcut("features.restoreLastSelection", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
		putShortcut("features.selectNextElement", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
		putShortcut("features.selectPreviousElement", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
		// Auto-text is Ctrl+Space and auto-parameter adds Shift. The old CTRL_MASK combines with
		// SHIFT_DOWN_MASK because both are reduced to extended bits.
		putShortcut("features.auto-text", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK)) ;		
		putShortcut("features.auto-parameter", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_MASK)) ;		
		
		// Alt with each arrow moves between tabs in that direction.
		putShortcut("features.goToLeftTab", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("features.goToRightTab", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("features.goToUpTab", KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("features.goToDownTab", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("features.closeTab", KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK)) ;		
		
		// Tab closing escalates by modifier: Ctrl+F4 closes one tab, Ctrl+Shift+F4 closes all
		// tabs, and Ctrl+Shift+Alt+F4 closes all but the current one.
		putShortcut("object-tabs.close-all-but-this", KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("object-tabs.close-all-tabs", KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
	
		// Ctrl+J jumps to the related token; bare F3 on the next line browses the symbol, the same
		// stroke as find-next above.
		putShortcut("editor.jump-to-related-token", KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("editor.browse-symbol-at-cursor", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)) ;		
	
		// Ctrl+B copies a line and Ctrl+Y deletes it; Y is free here because redo uses
		// Ctrl+Shift+Z.
		putShortcut("features.copyLine", KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("features.deleteLine", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK)) ;		
	
		// Ctrl+Alt with arrows shows or minimizes panes: Up and Down for the properties pane,
		// Right and Left for the selector pane.
		putShortcut("objects.showObjectPropertiesPane", KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("objects.minimizeObjectPropertiesPane", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) ;		
	
		putShortcut("objects.showObjectSelectorPane", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("objects.minimizeObjectSelectorPane", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) ;		
	
		// Line moving uses Ctrl+Shift Up and Down, while Alt+Shift Up and Down are taken by
		// selectEnclosingElement and restoreLastSelection above.
		putShortcut("features.move-line-up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
		putShortcut("features.move-line-down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
	}
}
