package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * A { ... } block: template text with Palio elements, or ${ ... } statements in braces.
 */
public class PalioModelBraceBlock extends PalioModelExpression {
    public PalioModelBraceBlock(int start, int end) {
        setElementBounds(start, end);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassString();
    }
}
