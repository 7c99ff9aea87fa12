package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * The arguments of a call, between its parentheses.
 */
public class PalioModelParameterContainer extends PalioModelElement {
    public PalioModelParameterContainer(int start, int end) {
        setElementBounds(start, end);
    }
}
