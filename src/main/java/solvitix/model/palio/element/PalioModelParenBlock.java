package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

/**
 * A ( ... ) block; its value is that of its last element.
 */
public class PalioModelParenBlock extends PalioModelExpression {
    public PalioModelParenBlock(int start, int end) {
        setElementBounds(start, end);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return getLastChildResultClass();
    }
}
