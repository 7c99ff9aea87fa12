package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * A $// comment, to the end of its line.
 */
public class PalioModelSingleComment extends PalioModelElement {
    public PalioModelSingleComment(int start, int end) {
        setElementBounds(start, end);
    }
}
