/*
 * Models a comparison in ${ ... } code, typed Boolean. The operator is kept as the element's name,
 * for example "LESSER_EQUALS", and both sides become children in the order their setters are
 * called.
 */
package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

/**
 * A comparison of two values.
 */
public class SuperPalioModelRelation extends SuperPalioModelLogical {
    public enum Operator {
        EQUALS, NOT_EQUALS, LESSER, LESSER_EQUALS, GREATER, GREATER_EQUALS
    }

    public SuperPalioModelRelation(int start, int end, Operator operator) {
        super(start, end);
        setName(operator.name());
    }

    public void setLeftExpression(PalioModelExpression left) {
        addChild(left);
    }

    public void setRightExpression(PalioModelExpression right) {
        addChild(right);
    }
}
