/*
 * Builds four editor actions, each replacing the editor's selection with a case transformation of
 * it and then reselecting the changed text.
 */
package solvitix.editor.features;

import java.util.function.UnaryOperator;

import javax.swing.text.JTextComponent;

import solvitix.gui.actions.PreferencedGenericAction;

import torn.util.Function;

/**
 * Changes the case of the selected text.
 */
public class TextTransformFeature {
    public static Object[] createTextTransformActions(JTextComponent editor) {
        return new Object[] {
            action(editor, "editor.transform.upperCase", String::toUpperCase),
            action(editor, "editor.transform.lowerCase", String::toLowerCase),
            action(editor, "editor.transform.capitalize", TextTransformFeature::capitalize),
            action(editor, "editor.transform.invertCase", TextTransformFeature::invertCase),
        };
    }

    /**
     * Does nothing without a selection or in a read-only editor; the reselection runs from the old
     * start over the old text's length.
     */
    private static PreferencedGenericAction action(final JTextComponent editor, String key, final UnaryOperator<String> transform) {
        return new PreferencedGenericAction(key, editor, new Function(0) {
            public Object invoke() {
                String text = editor.getSelectedText();
                if (text != null && editor.isEditable()) {
                    int start = editor.getSelectionStart();
                    editor.replaceSelection(transform.apply(text));
                    editor.select(start, start + text.length());
                }
                return null;
            }
        });
    }

    /**
     * Upper-cases a character at the start or after any character that is neither letter nor
     * digit, and lower-cases the rest: "hELLO wORLD-x2y" becomes "Hello World-X2y".
     */
    private static String capitalize(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            result.append(i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)) ? Character.toUpperCase(c) : Character.toLowerCase(c));
        }
        return result.toString();
    }

    /**
     * Swaps case character by character; characters without case pass through unchanged.
     */
    private static String invertCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            result.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        return result.toString();
    }
}
