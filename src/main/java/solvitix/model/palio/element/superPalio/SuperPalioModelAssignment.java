/*
 * Models an assignment in ${ ... } code. Each setter stores one side and adds it as a child, so
 * the children follow the order in which the setters are called. The assignment takes the type of
 * its right side; for example, @n = 5 is a Long.
 */
package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

/**
 * left = right; @name = value sets a local variable.
 */
public class SuperPalioModelAssignment extends PalioModelExpression {
    private PalioModelExpression leftSide;
    private PalioModelExpression rightSide;

    public SuperPalioModelAssignment(int start, int end) {
        setElementBounds(start, end);
        setSuperPalio(true);
    }

    public PalioModelExpression getLeftSide() {
        return leftSide;
    }

    public void setLeftSide(PalioModelExpression leftSide) {
        this.leftSide = leftSide;
        addChild(leftSide);
    }

    public PalioModelExpression getRightSide() {
        return rightSide;
    }

    public void setRightSide(PalioModelExpression rightSide) {
        this.rightSide = rightSide;
        addChild(rightSide);
    }

    @Override
    public PalioClassInfo getResultClass() {
        // setRightSide must be called first, because until then rightSide is null.
        return rightSide.getResultClass();
    }
}
