/*
 * A completion proposal that, when chosen, removes a fixed range of the document and inserts its
 * replacement there; the range is fixed when the proposal is built, so it only fits the document
 * as it was then.
 */
package solvitix.editor.features.completion;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A proposal that replaces a part of the document with a text.
 */
public class CodeExpansionOpportunity implements ExpansionOpportunity {
    private final Document document;
    private final int start;
    private final int length;
    private final String replacement;
    private final String description;
    private final Icon icon;

    public CodeExpansionOpportunity(Document document, int start, int length, String replacement, String description, Icon icon) {
        this.document = document;
        this.start = start;
        this.length = length;
        this.replacement = replacement;
        this.description = description;
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public Icon getIcon() {
        return icon;
    }

    public boolean expand() {
        try {
            document.remove(start, length);
            document.insertString(start, replacement, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        // Asks for completion to go on when the inserted text ends with a dot, so a replacement
        // such as "util." reopens the list for what follows it.
        return replacement.endsWith(".");
    }
}
