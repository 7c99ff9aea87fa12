package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * A block comment, from $/* to the end of the comment.
 */
public class PalioModelMultiComment extends PalioModelElement {
    public PalioModelMultiComment(int start, int end) {
        setElementBounds(start, end);
    }
}
