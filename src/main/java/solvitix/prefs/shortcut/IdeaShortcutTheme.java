/*
 * Holds the fixed default key bindings of the IDEA-style theme, filled in the constructor by
 * putShortcut calls that pair an action identifier with a Swing KeyStroke or with null. Each
 * stroke is a key press built by KeyStroke.getKeyStroke from a key code and a bitwise-OR modifier
 * mask such as CTRL_DOWN_MASK (128), SHIFT_DOWN_MASK (64) or ALT_DOWN_MASK (512). The action
 * identifiers are the ones EclipseShortcutTheme sets, so both themes cover the same actions with
 * different keys. Because the constructor is package-private, only classes in this package can
 * create the theme.
 */
package solvitix.prefs.shortcut;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class IdeaShortcutTheme extends StaticShortcutTheme
{
  /**
   * Public name of the theme, the counterpart of the Eclipse theme's NAME constant.
   */
  public static final String NAME = "IDEA";

  /**
   * Package-private, so code outside this package refers to the theme by NAME but cannot build it
   * directly.
   */
  IdeaShortcutTheme()
  {
    // Rename is Shift+F6, and the other refactorings use Ctrl+Alt (128 | 512 = 640) with V, N and
    // M.
    putShortcut("refactor.localRename", KeyStroke.getKeyStroke(KeyEvent.VK_F6,
        KeyEvent.SHIFT_DOWN_MASK));
    putShortcut("refactor.extractLocal", KeyStroke.getKeyStroke(KeyEvent.VK_V,
        KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    putShortcut("refactor.inlineLocal", KeyStroke.getKeyStroke(KeyEvent.VK_N,
        KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    putShortcut("refactor.extractObject", KeyStroke.getKeyStroke(KeyEvent.VK_M,
        KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    // Undo is Ctrl+Z and redo adds Shift to the same key, mask 64 | 128 = 192.
    putShortcut("editor.undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("editor.redo", KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
    // Find is Ctrl+F and find-next is bare F3 with a mask of 0; find-objects is Ctrl+Shift+F,
    // which differs from find only by Shift.
    putShortcut("editor.find-text", KeyStroke.getKeyStroke(KeyEvent.VK_F,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("editor.find-next", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
    putShortcut("editor.search-and-replace", KeyStroke.getKeyStroke(KeyEvent.VK_R,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("editor.go-to-line", KeyStroke.getKeyStroke(KeyEvent.VK_G,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("objects.find-objects", KeyStroke.getKeyStroke(KeyEvent.VK_F,
        KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
    // The plain shift-line actions are given null, leaving only Shift+Tab bound for shifting left.
    putShortcut("editor.shift-line-left", null);
    putShortcut("editor.shift-line-right", null);
    putShortcut("editor.shift-line-left-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
        KeyEvent.SHIFT_DOWN_MASK));
    // Comment keys are the same as in the Eclipse theme: Ctrl+/ for a line and Ctrl+Shift+/ for a
    // block.
    putShortcut("editor.comment", KeyStroke.getKeyStroke(KeyEvent.VK_SLASH,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("editor.comment-block", KeyStroke.getKeyStroke(KeyEvent.VK_SLASH,
        KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
    putShortcut("editor.lang-i18n", KeyStroke.getKeyStroke(KeyEvent.VK_I,
        KeyEvent.CTRL_DOWN_MASK));
    // Insert-part actions take Ctrl with the digits 1 to 6.
    putShortcut("objects.insert-part.function-title",
        KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("objects.insert-part.object-title",
        KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("objects.insert-part.media-title",
        KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("objects.insert-part.page-title",
        KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("objects.insert-part.priv-title",
        KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("objects.insert-part.param-title",
        KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.CTRL_DOWN_MASK));
    // Compile and execute sit on neighbouring function keys with Ctrl: F9 and F10.
    putShortcut("objects.compiler.compile", KeyStroke.getKeyStroke(KeyEvent.VK_F9,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("objects.executor.execute", KeyStroke.getKeyStroke(KeyEvent.VK_F10,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("editor.save", KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("editor.save-all", KeyStroke.getKeyStroke(KeyEvent.VK_S,
        KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
    // Clipboard keys match the Eclipse theme, including the Insert and Delete alternates.
    putShortcut("copy-paste.cut", KeyStroke.getKeyStroke(KeyEvent.VK_X,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("copy-paste.copy", KeyStroke.getKeyStroke(KeyEvent.VK_C,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("copy-paste.paste", KeyStroke.getKeyStroke(KeyEvent.VK_V,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("copy-paste.paste-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
        KeyEvent.SHIFT_DOWN_MASK));
    putShortcut("copy-paste.copy-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
        KeyEvent.CTRL_DOWN_MASK));
    // SHIFT_MASK is the older constant; KeyStroke maps it to the same Shift modifier as
    // SHIFT_DOWN_MASK.
    putShortcut("copy-paste.cut-alternate", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
        KeyEvent.SHIFT_MASK));
    // History steps use Ctrl+Alt with the left and right arrows, freeing Alt+Left and Alt+Right
    // for tab movement below.
    putShortcut("generics.previous", KeyStroke.getKeyStroke(
        KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    putShortcut("generics.next", KeyStroke.getKeyStroke(
        KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    // Upper case is Ctrl+Shift+U (192) and lower case adds Alt to the same key (192 | 512 = 704);
    // capitalize and invert are given null.
    putShortcut("editor.transform.upperCase", KeyStroke.getKeyStroke(
        KeyEvent.VK_U, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
    putShortcut("editor.transform.lowerCase", KeyStroke.getKeyStroke(
        KeyEvent.VK_U, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    putShortcut("editor.transform.capitalize", null);
    putShortcut("editor.transform.invertCase", null);
    // Clone-view is Ctrl+Shift+F12.
    putShortcut("editor.clone-view", KeyStroke.getKeyStroke(
        KeyEvent.VK_F12, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
    // Element jump is Ctrl+Shift+N and object jump is plain Ctrl+N; page, task and default-page
    // jumps are given null.
    putShortcut("navigation.jumpToElement", KeyStroke.getKeyStroke(
        KeyEvent.VK_N, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
    putShortcut("navigation.jumpToPage", null);
    putShortcut("navigation.jumpToObject", KeyStroke.getKeyStroke(
        KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("navigation.jumpToTask", null);
    putShortcut("navigation.jumpToDefaultPage", null);
    // Module descriptions follow the Eclipse theme: Alt with digits, Ctrl+Shift with 7 to 9, and
    // Alt+0 for sessions.
    putShortcut("objects.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_1, KeyEvent.ALT_DOWN_MASK));
    putShortcut("pages.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_2, KeyEvent.ALT_DOWN_MASK));
    putShortcut("privs.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_3, KeyEvent.ALT_DOWN_MASK));
    putShortcut("roles.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_4, KeyEvent.ALT_DOWN_MASK));
    putShortcut("tasks.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_5, KeyEvent.ALT_DOWN_MASK));
    putShortcut("globals.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_6, KeyEvent.ALT_DOWN_MASK));
    putShortcut("connectors.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_7, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
    putShortcut("versions.local.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_8, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
    putShortcut("versions.source.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_9, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
    putShortcut("sessions.description", KeyStroke.getKeyStroke(
        KeyEvent.VK_0, KeyEvent.ALT_DOWN_MASK));
    putShortcut("users.module-description", KeyStroke.getKeyStroke(
        KeyEvent.VK_1, KeyEvent.ALT_DOWN_MASK));
    // These three modules are given null, so they have no keystroke in this theme.
    putShortcut("schema.module-description", null);
    putShortcut("history.module-description", null);
    putShortcut("prefs.module-description", null);
    // Ctrl+W grows the selection and Ctrl+Shift+W restores the last one; next and previous element
    // selection are given null.
    putShortcut("features.selectEnclosingElement", KeyStroke.getKeyStroke(
        KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("features.restoreLastSelection", KeyStroke.getKeyStroke(
        KeyEvent.VK_W, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
    putShortcut("features.selectNextElement", null);
    putShortcut("features.selectPreviousElement", null);
    // Auto-text keeps Ctrl+Space, while auto-parameter moves to Ctrl+P.
    putShortcut("features.auto-text", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("features.auto-parameter", KeyStroke.getKeyStroke(KeyEvent.VK_P,
        KeyEvent.CTRL_DOWN_MASK));
    // Only left and right tab movement is bound, with Alt and the arrows; up and down are given
    // null.
    putShortcut("features.goToLeftTab", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        KeyEvent.ALT_DOWN_MASK));
    putShortcut("features.goToRightTab", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
        KeyEvent.ALT_DOWN_MASK));
    putShortcut("features.goToUpTab", null);
    putShortcut("features.goToDownTab", null);
    // Ctrl+F4 closes one tab, and both bulk close actions are given null in this theme.
    putShortcut("features.closeTab", KeyStroke.getKeyStroke(
        KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK));
    putShortcut("object-tabs.close-all-but-this", null);
    putShortcut("object-tabs.close-all-tabs", null);
    // VK_CLOSE_BRACKET with Ctrl+Shift gives Ctrl+Shift+]; symbol browsing is Ctrl+B, the key the
    // Eclipse theme uses for compile.
    putShortcut("editor.jump-to-related-token", KeyStroke.getKeyStroke(
        KeyEvent.VK_CLOSE_BRACKET, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
    putShortcut("editor.browse-symbol-at-cursor", KeyStroke.getKeyStroke(
        KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK));
    // Ctrl+D copies the line and Ctrl+Y deletes it, the reverse of Ctrl+D's meaning in the Eclipse
    // theme.
    putShortcut("features.copyLine", KeyStroke.getKeyStroke(KeyEvent.VK_D,
        KeyEvent.CTRL_DOWN_MASK));
    putShortcut("features.deleteLine", KeyStroke.getKeyStroke(KeyEvent.VK_Y,
        KeyEvent.CTRL_DOWN_MASK));
    // The properties pane uses Ctrl+Alt with up and down, and the selector pane uses Shift+Alt
    // with the digits 2 and 1.
    putShortcut("objects.showObjectPropertiesPane", KeyStroke.getKeyStroke(KeyEvent.VK_UP,
        KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    putShortcut("objects.minimizeObjectPropertiesPane", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    putShortcut("objects.showObjectSelectorPane", KeyStroke.getKeyStroke(KeyEvent.VK_2,
        KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    putShortcut("objects.minimizeObjectSelectorPane", KeyStroke.getKeyStroke(KeyEvent.VK_1,
        KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    // Moving lines takes Ctrl+Shift with the up and down arrows, mask 128 | 64 = 192.
    putShortcut("features.move-line-up", KeyStroke.getKeyStroke(KeyEvent.VK_UP,
        KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
    putShortcut("features.move-line-down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK));
  }
}
