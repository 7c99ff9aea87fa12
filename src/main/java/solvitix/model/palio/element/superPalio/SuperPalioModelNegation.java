/*
 * Models !a in ${ ... } code; the constructor adds the negated expression as a child, and the
 * result is Boolean.
 */
package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

/**
 * !a
 */
public class SuperPalioModelNegation extends SuperPalioModelLogical {
    public SuperPalioModelNegation(PalioModelExpression expression, int start, int end) {
        super(start, end);
        addChild(expression);
    }
}
