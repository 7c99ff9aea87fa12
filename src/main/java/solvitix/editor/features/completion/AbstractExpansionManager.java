package solvitix.editor.features.completion;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Decides what can be completed at a place of a document: where the completed text starts, in what context, and the
 * proposals for the prefix typed so far.
 */
public abstract class AbstractExpansionManager {
    protected abstract Object getExpansionContext(Document document, int caret);

    /**
     * @return the start of the text to complete, -1 when nothing can be completed at the caret
     */
    protected abstract int getExpansionStart(Document document, int caret);

    protected abstract List<ExpansionOpportunity> getPossibleExpansions(Document document, Object context, String prefix,
                                                                        int expansionStart, int expansionLength, int cursorPosition);

    /** The proposals at the caret; the chosen one replaces the prefix typed before the caret. */
    public List<ExpansionOpportunity> getExpansions(Document document, int caret) {
        int start = caret > 0 ? getExpansionStart(document, caret) : -1;
        if (start < 0 || start > caret)
            return List.of();
        try {
            return getPossibleExpansions(document, getExpansionContext(document, caret), document.getText(start, caret - start), start, caret - start, caret);
        } catch (BadLocationException e) {
            return List.of();
        }
    }
}
