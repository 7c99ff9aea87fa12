/*
 * Line-based editing commands for a text component. Each command widens the selection, or the
 * caret, to whole lines with lineBounds, reads those lines, transforms each one and writes them
 * back in a single replace through editLines, then reselects the new text or moves the caret by
 * the change in length. Comment marks depend on the document's tokenizer: Java/Groovy and SQL
 * documents get their own marks, and any other document, including one that is not a
 * SyntaxDocument, gets the Palio marks.
 */
package solvitix.editor.features;

import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import torn.editor.syntax.SyntaxDocument;

/**
 * Edits of whole lines: indenting and unindenting, commenting lines and blocks in the language of the document.
 */
public class AutomatedTextManagement {
    /** Indents the lines the selection touches (the caret's line) by a tab. */
    public static void shiftLineRight(JTextComponent editor) {
        editLines(editor, line -> "\t" + line);
    }

    public static void shiftLineLeft(JTextComponent editor) {
        // Removes one leading tab, or else up to four leading spaces; a line starting with neither
        // is left as it is.
        editLines(editor, line -> line.startsWith("\t") ? line.substring(1) : line.replaceFirst("^ {1,4}", ""));
    }

    /** Comments the lines the selection touches, or uncomments them when all of them are comments. */
    public static void comment(JTextComponent editor) {
        String mark = comments(editor.getDocument())[0];
        // Decided once for all lines, so a selection mixing comment and code lines gets every line
        // commented rather than each toggled.
        boolean uncomment = allCommented(editor, mark);
        // When commenting, every line, even a blank one, gets the mark in front; when
        // uncommenting, the first occurrence of the mark is removed, which allCommented has
        // checked sits at column 0 of each non-blank line.
        editLines(editor, line -> uncomment ? line.replaceFirst(Pattern.quote(mark), "") : mark + line);
    }

    /** Puts the selection into a block comment, or takes it out of one. */
    public static void commentBlock(JTextComponent editor) {
        String[] marks = comments(editor.getDocument());
        String text = editor.getSelectedText();
        if (text == null || marks[1] == null)
            return;
        int start = editor.getSelectionStart();
        if (text.startsWith(marks[1]) && text.endsWith(marks[2]) && text.length() >= marks[1].length() + marks[2].length())
            text = text.substring(marks[1].length(), text.length() - marks[2].length());
        else
            text = marks[1] + text + marks[2];
        editor.replaceSelection(text);
        // Reselects the result so the same command can toggle it back.
        editor.select(start, start + text.length());
    }

    // the line comment mark and the block comment marks of the document's language
    private static String[] comments(Document document) {
        Object tokenizer = document instanceof SyntaxDocument ? ((SyntaxDocument) document).getTokenizer() : null;
        if (tokenizer == SyntaxHighlightingFeature.getJavaGroovyTokenizer())
            return new String[] {"//", "/*", "*/"};
        if (tokenizer == SyntaxHighlightingFeature.getSqlTokenizer())
            return new String[] {"--", "/*", "*/"};
        return new String[] {"$//", "$/*", "*/"};
    }

    /**
     * True only when at least one line is non-blank and every non-blank line starts with the mark
     * at column 0; an indented comment counts as not commented.
     */
    private static boolean allCommented(JTextComponent editor, String mark) {
        boolean any = false;
        for (String line : selectedLines(editor).split("\n", -1)) {
            if (!line.trim().isEmpty() && !line.startsWith(mark))
                return false;
            any |= !line.trim().isEmpty();
        }
        return any;
    }

    /**
     * Start of the first touched line and end of the last one, without its newline. When the
     * selection ends exactly at a line start, end - 1 is looked up, so selecting two whole lines
     * with their final newline does not take in the third line.
     */
    private static int[] lineBounds(JTextComponent editor) {
        Element root = editor.getDocument().getDefaultRootElement();
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        Element first = root.getElement(root.getElementIndex(start));
        Element last = root.getElement(root.getElementIndex(end > start ? end - 1 : end));
        return new int[] {first.getStartOffset(), last.getEndOffset() - 1};
    }

    private static String selectedLines(JTextComponent editor) {
        int[] bounds = lineBounds(editor);
        try {
            return editor.getDocument().getText(bounds[0], bounds[1] - bounds[0]);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void editLines(JTextComponent editor, UnaryOperator<String> edit) {
        int[] bounds = lineBounds(editor);
        boolean selection = editor.getSelectionStart() != editor.getSelectionEnd();
        int caret = editor.getCaretPosition();
        StringBuilder text = new StringBuilder();
        for (String line : selectedLines(editor).split("\n", -1))
            text.append(edit.apply(line)).append('\n');
        // Drops the newline appended after the last line, so the replaced range keeps its line
        // count.
        text.setLength(text.length() - 1);
        // Change in length, used to keep the caret on the same text when nothing was selected.
        int delta = text.length() - (bounds[1] - bounds[0]);
        try {
            ((AbstractDocument) editor.getDocument()).replace(bounds[0], bounds[1] - bounds[0], text.toString(), null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        if (selection)
            editor.select(bounds[0], bounds[0] + text.length());
        else
            editor.setCaretPosition(Math.max(bounds[0], caret + delta));
    }
}
