package solvitix.editor.features.completion;

import javax.swing.Icon;

/**
 * One proposal of the code completion.
 */
public interface ExpansionOpportunity {
    /** The proposal's label; HTML allowed. */
    String getDescription();

    Icon getIcon();

    /**
     * Puts the proposal into the document in place of the typed prefix.
     * @return true when the completion goes on after it (a module's or a folder's name was put in)
     */
    boolean expand();
}
