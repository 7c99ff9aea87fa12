/*
 * Moves the caret's line, or every line touched by a multi-line selection, one line up or down,
 * bound to two keystrokes read from the shortcut preferences. install registers two anonymous
 * actions on the component's input and action maps and a listener that rebinds them when the
 * preferences change. Each action first refreshes currentLine from the caret, then picks the
 * single-line or multi-line move depending on whether the selection starts and ends on the same
 * line. Single-line moves do remove/insert steps with special cases for the first and last lines,
 * while multi-line moves do one replace over the swapped range and then restore the selection.
 */
package solvitix.editor.features;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import solvitix.prefs.shortcut.AbstractShortcutPreferenceChangeListener;
import solvitix.prefs.shortcut.ShortcutPreferencesManager;

/**
 * <p/>
 * Functionality that allows moving the line where the cursor is
 * either to the line above it or to the line below it.
 */
public class LineAtCursorMover {

    /**
     * Preference keys under which the two keystrokes are looked up and later rebound.
     */
    public static final String MOVE_UP = "features.move-line-up";
    public static final String MOVE_DOWN = "features.move-line-down";

    /**
     * These are static, so the current keystrokes are shared by every instance; shortcutsChanged
     * reassigns them for all of them.
     */
    private static KeyStroke moveLineUpShortcut = ShortcutPreferencesManager.getInstance().getKeyStroke(
            MOVE_UP);
    private static KeyStroke moveLineDownShortcut = ShortcutPreferencesManager.getInstance().getKeyStroke(
            MOVE_DOWN);

    /**
     * Null until install and again after uninstall; install refuses a second component while one
     * is set.
     */
    private JTextComponent textComponent;

    public void install(JTextComponent textComponent) {
        if (textComponent == null) {
            throw new IllegalArgumentException("Null component to install to");
        }
        if (this.textComponent != null) {
            throw new IllegalArgumentException("Already installed to : " + this.textComponent);
        }
        this.textComponent = textComponent;

        // Set shortcut listeners.
        moveLineUpAction = new AbstractAction() {
            boolean initialized = false;

            // handleCursorUpdate must run first, because moveLineUp and moveLineDown read
            // currentLine rather than the caret's line.
            public void actionPerformed(ActionEvent e) {

                handleCursorUpdate();
                if (isOnlyOneLineToMove()) {
                    moveLineUp();
                } else {
                    moveLinesUp();
                }
            }
        };
        // The action object itself serves as the action-map key, so the input-map entry for the
        // keystroke resolves straight to this action.
        textComponent.getInputMap().put(moveLineUpShortcut, moveLineUpAction);
        textComponent.getActionMap().put(moveLineUpAction, moveLineUpAction);
        moveLineDownAction = new AbstractAction() {
            boolean initialized = false;

            public void actionPerformed(ActionEvent e) {
                handleCursorUpdate();
                if (isOnlyOneLineToMove()) {
                    moveLineDown();
                } else {
                    moveLinesDown();
                }
            }
        };
        textComponent.getInputMap().put(moveLineDownShortcut, moveLineDownAction);
        textComponent.getActionMap().put(moveLineDownAction, moveLineDownAction);

        // The listener is kept in a field so that uninstall can remove it from the preferences
        // manager.
        ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(
                shortcutsListener = new AbstractShortcutPreferenceChangeListener() {
                    public void shortcutsChanged() {
                        moveLineUpShortcut = changeShortcut(
                                moveLineUpShortcut,
                                MOVE_UP,
                                moveLineUpAction,
                                textComponent);
                        moveLineDownShortcut = changeShortcut(
                                moveLineDownShortcut,
                                MOVE_DOWN,
                                moveLineDownAction,
                                textComponent);
                    }
                });
    }

    /**
     * Compares the line indices of selection start and end; with no selection both equal the
     * caret, so the result is true. A selection ending at offset 0 of the next line still counts
     * as two lines.
     */
    private boolean isOnlyOneLineToMove() {
        javax.swing.text.Element root = textComponent.getDocument().getDefaultRootElement();

        final int startSelectionLine = root.getElementIndex(textComponent.getSelectionStart());
        final int stopSelectionLine = root.getElementIndex(textComponent.getSelectionEnd());

        return startSelectionLine == stopSelectionLine;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void uninstall(JTextComponent textComponent) {
        if (textComponent == null) {
            throw new IllegalArgumentException("Null component to uninstall from");
        }
        if (!textComponent.equals(this.textComponent)) {
            throw new IllegalArgumentException("Bad component to uninstall from");
        }
        textComponent.getInputMap().remove(moveLineUpShortcut);
        textComponent.getInputMap().remove(moveLineDownShortcut);
        ShortcutPreferencesManager.getInstance().removeShortcutPreferenceChangeListener(shortcutsListener);
        this.textComponent = null;
        currentLine = -1;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public JTextComponent getTextComponent() {
        return textComponent;
    }

    /**
     * Index of the caret's line in the root element, or -1 before the first action or after
     * uninstall.
     */
    private int currentLine = -1;

    private Action moveLineUpAction;
    private Action moveLineDownAction;
    private AbstractShortcutPreferenceChangeListener shortcutsListener;


    /**
     * Updates the local instance of the current line the user have selected.
     * Should be called before {@code moveLineUp()} and {@code moveLineDown()} methods.
     */
    private void handleCursorUpdate() {
        int caretPosition = textComponent.getCaretPosition();

        int newCurrentLine;
        if (caretPosition != -1) {
            javax.swing.text.Element root = textComponent.getDocument().getDefaultRootElement();

            newCurrentLine = root.getElementIndex(caretPosition);
        } else {
            newCurrentLine = 0;
        }

        if (currentLine != newCurrentLine) {
            currentLine = newCurrentLine;
        }
    }

    /**
     * Moves the selected line one line up ,towards the line where the current selected line is out of its bounds.
     */
    private void moveLineUp() {
        // The first line has nothing above it, so there is nothing to swap with.
        if (currentLine == -1 || currentLine == 0) {
            return;

        } else {
            javax.swing.text.Element root = textComponent.getDocument().getDefaultRootElement();

            int previousLineStartOffset = root.getElement(currentLine - 1).getStartOffset();
            int currentLineStartOffset = root.getElement(currentLine).getStartOffset();
            int currentLineEndOffset = root.getElement(currentLine).getEndOffset();

            // Remembered so the caret keeps its column inside the moved line after the swap.
            int currentLineCursorRelativeOffset = textComponent.getCaretPosition() - currentLineStartOffset;

            // Swap the current line with the line above it.
            try {
                String currentLineText = textComponent.getDocument().getText(currentLineStartOffset, currentLineEndOffset - currentLineStartOffset);

                // Document's behavior is such that when the last (or second to last) line is moved up, there is no line termination character automatically.
                // Therefore, move the line termination of the line before, if exists.
                if (currentLine == root.getElementCount() - 1) {
                    textComponent.getDocument().remove(currentLineStartOffset - 1, currentLineEndOffset - currentLineStartOffset);
                    textComponent.getDocument().insertString(previousLineStartOffset, currentLineText, null);
                } else {
                    // Any other line carries its newline, so removing its full extent and
                    // inserting it before the previous line swaps them.
                    textComponent.getDocument().remove(currentLineStartOffset, currentLineEndOffset - currentLineStartOffset);
                    textComponent.getDocument().insertString(previousLineStartOffset, currentLineText, null);
                }

                // Set the offset of the cursor in the moved line.
                textComponent.setCaretPosition(previousLineStartOffset + currentLineCursorRelativeOffset);

            } catch (BadLocationException e) {
            }
        }
    }

    /**
     * Moves the selected lines to one line up, towards the line where the currently selected lines are out of its bounds.
     */
    private void moveLinesUp() {
        Document document = textComponent.getDocument();
        javax.swing.text.Element root = document.getDefaultRootElement();

        // Both lines are taken from the selection bounds, not from currentLine.
        int startSelectionLine = root.getElementIndex(textComponent.getSelectionStart());
        int startSelectionLineStartOffset = root.getElement(startSelectionLine).getStartOffset();
        int endSelectionLine = root.getElementIndex(textComponent.getSelectionEnd());
        int endSelectionLineStartOffset = root.getElement(endSelectionLine).getStartOffset();
        int endSelectionLineEndOffset = root.getElement(endSelectionLine).getEndOffset();

        // Nothing happens when the selection already starts on the first line, or when it lies on
        // a single line.
        if (startSelectionLine <= 0 || endSelectionLine <= startSelectionLine) {
            return;
        }

        int previousLineToSelectionStartLine = startSelectionLine - 1;
        int previousLineToSelectionStartLineStartOffset = root.getElement(previousLineToSelectionStartLine).getStartOffset();
        int previousLineToSelectionStartLineEndOffset = root.getElement(previousLineToSelectionStartLine).getEndOffset();
        int previousLineToSelectionEndLine = endSelectionLine - 1;
        root.getElement(previousLineToSelectionEndLine).getStartOffset();

        // Caret, relative offsets and selected text are captured before the edit, since replace
        // shifts all offsets that follow.
        final int caretPosition = textComponent.getCaretPosition();
        final int startSelectionCursorRelativeOffset = textComponent.getSelectionStart() - startSelectionLineStartOffset;
        final int endSelectionCursorRelativeOffset = textComponent.getSelectionEnd() - endSelectionLineStartOffset;
        final String selectedText = textComponent.getSelectedText();

        // Swap the lines.
        try {
            String textInSelectedLines = textComponent.getDocument().getText(startSelectionLineStartOffset,
                    endSelectionLineEndOffset - startSelectionLineStartOffset);
            String textInPreviousLine = textComponent.getDocument().getText(previousLineToSelectionStartLineStartOffset,
                    previousLineToSelectionStartLineEndOffset - previousLineToSelectionStartLineStartOffset);
            String textToReplace = textInSelectedLines + textInPreviousLine;
            // the last line's end is past the document's end: its newline is not there to replace
            int replacedLength = Math.min(textToReplace.length(), document.getLength() - previousLineToSelectionStartLineStartOffset);
            ((PlainDocument) textComponent.getDocument()).replace(
                previousLineToSelectionStartLineStartOffset, replacedLength, textToReplace.substring(0, replacedLength), null);

            // If the caret sat at the selection end, the selection is rebuilt with the caret at
            // its end; otherwise the caret goes back to the start. Either way the new start is the
            // old start column on the previous line's old start offset.
            if (caretPosition == endSelectionLineStartOffset + endSelectionCursorRelativeOffset) {
                textComponent.setCaretPosition(previousLineToSelectionStartLineStartOffset + startSelectionCursorRelativeOffset);
                textComponent.moveCaretPosition(previousLineToSelectionStartLineStartOffset + startSelectionCursorRelativeOffset + selectedText.length());

            } else {
                textComponent.setCaretPosition(previousLineToSelectionStartLineStartOffset + startSelectionCursorRelativeOffset + selectedText.length());
                textComponent.moveCaretPosition(previousLineToSelectionStartLineStartOffset + startSelectionCursorRelativeOffset);
            }

        } catch (BadLocationException e) {
        }
    }

    /**
     * Moves the selected line one line down ,towards the line where the current selected line is out of its bounds.
     */
    private void moveLineDown() {
        // moveLineDown can be reached without a refreshed line; -1 means no line is known yet.
        if (currentLine == -1) {
            return;
        }

        javax.swing.text.Element root = textComponent.getDocument().getDefaultRootElement();

        if (currentLine == root.getElementCount()) {
            return;
        }

        // For the last line the child lookup at currentLine + 1 gives null, so nothing moves.
        if (root.getElement(currentLine + 1) != null) {

            int nextLineStartOffset = root.getElement(currentLine + 1).getStartOffset();
            int nextLineEndOffset = root.getElement(currentLine + 1).getEndOffset();
            int currentLineStartOffset = root.getElement(currentLine).getStartOffset();
            int currentLineEndOffset = root.getElement(currentLine).getEndOffset();

            // Column of the caret inside the current line, added back after the swap.
            int currentLineCursorRelativeOffset = textComponent.getCaretPosition()
                    - currentLineStartOffset;

            // Swap the current line with the line below it.
            try {
                String currentLineText;
                String nextLineText;

                // Document's behavior is such that for the first and the second to last line there is no line termination character automatically.
                // Therefore, move the line termination separately.
                if (currentLine == 0) {
					// The current line is read without its newline and the next line's newline is
					// kept in place. For "a\nb\nc": remove(2, 1) gives "a\n\nc", remove(0, 2)
					// gives "\nc", inserting "b\n" at 0 and "a" at 2 gives "b\na\nc".
					currentLineText = textComponent.getDocument().getText(currentLineStartOffset, currentLineEndOffset - currentLineStartOffset - 1);
					nextLineText = textComponent.getDocument().getText(nextLineStartOffset, nextLineEndOffset - nextLineStartOffset);
					// Keep the 'line termination' of the next line.
					textComponent.getDocument().remove(nextLineStartOffset, nextLineEndOffset - nextLineStartOffset - 1);
					textComponent.getDocument().remove(currentLineStartOffset, currentLineEndOffset - currentLineStartOffset);
                    // Add nextLineText at the first location of current line.
					textComponent.getDocument().insertString(currentLineStartOffset, nextLineText, null);
					textComponent.getDocument().insertString(currentLineStartOffset + nextLineText.length(), currentLineText, null);

                } else if (currentLine == root.getElementCount() - 2) {
					// Same steps as for the first line, applied when the next line is the last
					// one, whose text ends with the implied trailing newline.
					currentLineText = textComponent.getDocument().getText(currentLineStartOffset, currentLineEndOffset - currentLineStartOffset - 1);
					nextLineText = textComponent.getDocument().getText(nextLineStartOffset, nextLineEndOffset - nextLineStartOffset);
					// Keep the 'line termination' of the next line.
					textComponent.getDocument().remove(nextLineStartOffset, nextLineEndOffset - nextLineStartOffset - 1);
					textComponent.getDocument().remove(currentLineStartOffset, currentLineEndOffset - currentLineStartOffset);
                    // Add nextLineText at the first location of current line.
					textComponent.getDocument().insertString(currentLineStartOffset, nextLineText, null);
					textComponent.getDocument().insertString(currentLineStartOffset + nextLineText.length(), currentLineText, null);

                } else {
					// Both lines carry their own newlines, so each is removed whole, the later one
					// first so the current line's offsets stay valid, then both are inserted back
					// in swapped order.
					currentLineText = textComponent.getDocument().getText(currentLineStartOffset, currentLineEndOffset - currentLineStartOffset);
					nextLineText = textComponent.getDocument().getText(nextLineStartOffset, nextLineEndOffset - nextLineStartOffset);
					textComponent.getDocument().remove(nextLineStartOffset, nextLineEndOffset - nextLineStartOffset);
					textComponent.getDocument().remove(currentLineStartOffset, currentLineEndOffset - currentLineStartOffset);
                    // Add nextLineText at the first location of current line.
					textComponent.getDocument().insertString(currentLineStartOffset, nextLineText, null);
					textComponent.getDocument().insertString(currentLineStartOffset + nextLineText.length(), currentLineText, null);
                }

                // The current line now follows the next line's text, so the caret moves forward by
                // that length plus its remembered column.
                textComponent.setCaretPosition(currentLineStartOffset + nextLineText.length() + currentLineCursorRelativeOffset);

            } catch (BadLocationException e) {
            }
        }
    }

    /**
     * Moves the selected lines to one line down, towards the line where the currently selected lines are out of its bounds.
     */
    private void moveLinesDown() {
        Document document = textComponent.getDocument();
        javax.swing.text.Element root = document.getDefaultRootElement();

        // Counterpart of moveLinesUp, swapping the selected block with the line below it.
        int startSelectionLine = root.getElementIndex(textComponent.getSelectionStart());
        int startSelectionLineStartOffset = root.getElement(startSelectionLine).getStartOffset();
        int endSelectionLine = root.getElementIndex(textComponent.getSelectionEnd());
        int endSelectionLineStartOffset = root.getElement(endSelectionLine).getStartOffset();
        int endSelectionLineEndOffset = root.getElement(endSelectionLine).getEndOffset();

        final int nextLineToSelectionEndLine = endSelectionLine + 1;
        // Nothing happens when no line follows the selection or the selection lies on one line.
        if (nextLineToSelectionEndLine >= root.getElementCount() || endSelectionLine <= startSelectionLine) {
            return;
        }

        int nextLineToSelectionEndLineStartOffset = root.getElement(nextLineToSelectionEndLine).getStartOffset();
        int nextLineToSelectionEndLineEndOffset = root.getElement(nextLineToSelectionEndLine).getEndOffset();

        final int caretPosition = textComponent.getCaretPosition();
        final int startSelectionCursorRelativeOffset = textComponent.getSelectionStart() - startSelectionLineStartOffset;
        final int endSelectionCursorRelativeOffset = textComponent.getSelectionEnd() - endSelectionLineStartOffset;
        final String selectedText = textComponent.getSelectedText();

        // Swap the lines.
        try {
            String textInSelectedLines = textComponent.getDocument().getText(startSelectionLineStartOffset,
                    endSelectionLineEndOffset - startSelectionLineStartOffset);
            String textInNextLine = textComponent.getDocument().getText(nextLineToSelectionEndLineStartOffset,
                    nextLineToSelectionEndLineEndOffset - nextLineToSelectionEndLineStartOffset);
            // The next line followed by the selected lines, written at the selection's first line;
            // the length is clamped to the document's end as in moveLinesUp.
            String textToReplace = textInNextLine + textInSelectedLines;
            // the last line's end is past the document's end: its newline is not there to replace
            int replacedLength = Math.min(textToReplace.length(), document.getLength() - startSelectionLineStartOffset);
            ((PlainDocument) textComponent.getDocument()).replace(
                    startSelectionLineStartOffset, replacedLength, textToReplace.substring(0, replacedLength), null);

            // The selection shifts forward by the next line's length, and the caret keeps its end
            // as in moveLinesUp.
            if (caretPosition == endSelectionLineStartOffset + endSelectionCursorRelativeOffset) {
                textComponent.setCaretPosition(startSelectionLineStartOffset +
                        textInNextLine.length() + startSelectionCursorRelativeOffset);
                textComponent.moveCaretPosition(startSelectionLineStartOffset +
                        textInNextLine.length() + startSelectionCursorRelativeOffset + selectedText.length());
            } else {
                textComponent.setCaretPosition(startSelectionLineStartOffset +
                        textInNextLine.length() + startSelectionCursorRelativeOffset + selectedText.length());
                textComponent.moveCaretPosition(startSelectionLineStartOffset + textInNextLine.length() + startSelectionCursorRelativeOffset);
            }
        } catch (BadLocationException e) {
        }
    }
}
