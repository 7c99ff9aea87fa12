/*
 * Gives every logical expression of ${ ... } code its bounds and the ${ ... } flag. It types the
 * expression as Boolean whatever its operands are. Subclasses add their own operands as children.
 */
package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * An expression of ${ ... } code whose value is a Boolean.
 */
public abstract class SuperPalioModelLogical extends PalioModelExpression {
    protected SuperPalioModelLogical(int start, int end) {
        setElementBounds(start, end);
        setSuperPalio(true);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassBoolean();
    }
}
