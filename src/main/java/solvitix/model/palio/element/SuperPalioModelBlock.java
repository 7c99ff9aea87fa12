package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

/**
 * A ${ ... } block of statements; its value is that of its last statement.
 */
public class SuperPalioModelBlock extends PalioModelExpression {
    public SuperPalioModelBlock(int start, int end) {
        setElementBounds(start, end);
        setSuperPalio(true);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return getLastChildResultClass();
    }
}
