/*
 * Builds one fixed shortcut theme. The constructor registers a keystroke for each dotted action id
 * through the inherited putShortcut, filling state held by StaticShortcutTheme. Every stroke comes
 * from KeyStroke.getKeyStroke(keyCode, modifiers), which yields a key-pressed stroke; a modifiers
 * value of 0 means the bare key with no modifier held. Ids with no binding in this theme are
 * passed null instead of a stroke, so the list still names the same ids, in the same order, as the
 * other theme class in this package. Nothing here is computed at run time beyond building the
 * strokes.
 */
package solvitix.prefs.shortcut;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class NetBeansShortcutTheme extends StaticShortcutTheme
{
	/**
	 * Public theme name. Being static, it can be read without constructing the theme and its key
	 * table.
	 */
	public static final String NAME = "NetBeans" ;
	
	/**
	 * Each call pairs an action id with one stroke. The area of the program comes before the first
	 * dot of the id. What a repeated id or a null stroke means is left to the inherited
	 * putShortcut.
	 */
	public NetBeansShortcutTheme()
	{
		putShortcut("refactor.localRename", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK)) ;
		// KeyEvent.ALT_DOWN_MASK is the constant KeyEvent inherits from InputEvent, so this gives
		// the same modifier bits as the InputEvent form used on other lines.
		putShortcut("refactor.extractLocal", KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK)) ;	
		// Inline-local gets no stroke in this theme; null is passed so the id is still listed.
		putShortcut("refactor.inlineLocal", null) ;	
		putShortcut("refactor.extractObject", KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK)) ;	
				
		putShortcut("editor.undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("editor.redo", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK)) ;
		
		putShortcut("editor.find-text", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK)) ;
		// Modifier 0 makes bare F3 the trigger. The same bare F3 is also given to
		// editor.browse-symbol-at-cursor further down, so a change to either entry should be
		// checked against the other.
		putShortcut("editor.find-next", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)) ;
		putShortcut("editor.search-and-replace", KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("editor.go-to-line", KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK)) ;
		
		// Ctrl+Shift+F. The masks are OR-ed together, so the order of the two operands does not
		// change the stroke.
		putShortcut("objects.find-objects", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) ;
		
		putShortcut("editor.shift-line-left", 
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;
		putShortcut("editor.shift-line-right",
			KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;
		// A second left-shift binding, Shift+Tab, is kept under its own id next to the
		// Alt+Shift+Left entry above.
		putShortcut("editor.shift-line-left-alternate",
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)) ;

		putShortcut("editor.comment", 
			KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_DOWN_MASK)) ;	
		putShortcut("editor.comment-block",
				null) ;
		
		putShortcut("editor.lang-i18n", null) ;
	
		// Ctrl+1 to Ctrl+6 map in order to the six insert-part ids. The same digit strokes appear
		// again below for the module-description entries, and Ctrl+1 once more for users, so these
		// keys are shared across several ids.
		putShortcut("objects.insert-part.function-title", KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.object-title", KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.media-title", KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.page-title", KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.priv-title", KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("objects.insert-part.param-title", KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_DOWN_MASK)) ;
	
		// Bare function keys with modifiers 0: F9 compiles and F6 executes.
		putShortcut("objects.compiler.compile", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0)) ;
		putShortcut("objects.executor.execute", KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0)) ;
	
		putShortcut("editor.save", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK)) ;
		putShortcut("editor.save-all", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;
	
		putShortcut("copy-paste.cut", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("copy-paste.copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("copy-paste.paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("copy-paste.paste-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_DOWN_MASK)) ;		
		putShortcut("copy-paste.copy-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK)) ;		
		// SHIFT_MASK is the older modifier constant. getKeyStroke maps old masks to their
		// DOWN_MASK forms, so this is the same Shift+Delete stroke as one built with
		// SHIFT_DOWN_MASK.
		putShortcut("copy-paste.cut-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK)) ;	
	
		putShortcut("generics.previous", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("generics.next", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK)) ;		

		putShortcut("editor.transform.upperCase", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK)) ;		
		// Lower case adds Alt to the upper-case stroke, so Ctrl+U and Ctrl+Alt+U stay distinct
		// keystrokes.
		putShortcut("editor.transform.lowerCase", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) ;		
		putShortcut("editor.transform.capitalize", null) ;		
		putShortcut("editor.transform.invertCase", null) ;
	
		putShortcut("editor.clone-view", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
	
		putShortcut("navigation.jumpToElement", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
		putShortcut("navigation.jumpToPage", null) ;		
		putShortcut("navigation.jumpToObject", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("navigation.jumpToTask", null) ;		
		putShortcut("navigation.jumpToDefaultPage", null) ;		
		
		// Ctrl+0 through Ctrl+9 run across the ten module-description ids in listing order, from
		// objects on 0 to sessions on 9.
		putShortcut("objects.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("pages.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("privs.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("roles.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("tasks.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("globals.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("connectors.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("versions.local.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_7, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("versions.source.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_8, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("sessions.description", KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.CTRL_DOWN_MASK)) ;		
		
		// Numbering restarts here: users takes Ctrl+1, the same stroke as pages above.
		putShortcut("users.module-description", KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("schema.module-description", null) ;		
		putShortcut("history.module-description", null) ;		
		putShortcut("prefs.module-description", null) ;		
	
		putShortcut("features.selectEnclosingElement", null) ;		
		putShortcut("features.restoreLastSelection", null) ;		
		putShortcut("features.selectNextElement", null) ;		
		putShortcut("features.selectPreviousElement", null) ;		

		putShortcut("features.auto-text", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("features.auto-parameter", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK)) ;		
	
		
		// The four tab-movement ids get no stroke in this theme; of this group only closeTab is
		// bound, to Ctrl+F4.
		putShortcut("features.goToLeftTab", null) ;		
		putShortcut("features.goToRightTab", null) ;		
		putShortcut("features.goToUpTab", null) ;		
		putShortcut("features.goToDownTab", null) ;		
		putShortcut("features.closeTab", KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK)) ;		
		
		putShortcut("object-tabs.close-all-but-this", null) ;		
		// Close-all is Ctrl+F4 plus Shift, one modifier more than the single-tab close above it.
		putShortcut("object-tabs.close-all-tabs", KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
	
		putShortcut("editor.jump-to-related-token", KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.CTRL_DOWN_MASK)) ;		
		putShortcut("editor.browse-symbol-at-cursor", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)) ;		
	
		// Ctrl+Shift+Down copies a line; Ctrl+E deletes one.
		putShortcut("features.copyLine", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
		putShortcut("features.deleteLine", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK)) ;		
	
		putShortcut("objects.showObjectPropertiesPane", null) ;		
		putShortcut("objects.minimizeObjectPropertiesPane", null) ;		
	
		putShortcut("objects.showObjectSelectorPane", null) ;		
		putShortcut("objects.minimizeObjectSelectorPane", null) ;		
	
		// Alt+Shift+Up and Down move a line. Together with the Alt+Shift+Left and Right shift-line
		// entries above, all four arrows under Alt+Shift go to line editing in this theme.
		putShortcut("features.move-line-up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
		putShortcut("features.move-line-down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) ;		
	}
}
