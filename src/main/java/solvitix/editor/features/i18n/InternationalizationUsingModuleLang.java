/*
 * An editor action that asks for a translation key, suggesting one derived from the selection, and
 * replaces the selected text with a lang module call holding the key and the text as a quoted
 * literal.
 */
package solvitix.editor.features.i18n;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.project.Session;
import solvitix.util.Language;

/**
 * Turns the selected literal into a call of the lang module, $lang.get('key', literal), with a key the user gives.
 */
public class InternationalizationUsingModuleLang extends PreferencedGenericAction {
    private final JEditorPane editor;

    public InternationalizationUsingModuleLang(JEditorPane editor, Session session) {
        super("editor.lang-i18n", editor, null);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        String text = editor.getSelectedText();
        if (text == null || text.isBlank() || !editor.isEditable()) {
            JOptionPane.showMessageDialog(editor, Language.getText("i18n.select-text"));
            return;
        }
        // Suggested key: runs of non-word characters become underscores, one underscore at each
        // edge is dropped, and the result is lower-cased, so "Hello, World!" gives "Hello_World_",
        // then "hello_world".
        String key = JOptionPane.showInputDialog(editor, Language.getText("i18n.key"), text.replaceAll("\\W+", "_").replaceAll("^_|_$", "").toLowerCase());
        if (key == null || key.isBlank())
            return;
        // Text already inside one pair of matching quotes is kept as it is; other text is trimmed,
        // its single quotes escaped and wrapped in single quotes, so it's becomes 'it\'s'.
        String literal = text.trim().matches("'[^']*'|\"[^\"]*\"") ? text.trim() : "'" + text.trim().replace("'", "\\'") + "'";
        editor.replaceSelection("$lang.get('" + key.trim() + "', " + literal + ")");
        editor.requestFocus();
    }
}
