package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * A number: a Long, or a BigDecimal when written with a decimal point.
 */
public class PalioModelNumeric extends PalioModelExpression {
    public PalioModelNumeric(int start, int end, String text) {
        setElementBounds(start, end);
        setName(text);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return getName().indexOf('.') < 0 ? SharedPalioClassInfo.getClassLong() : SharedPalioClassInfo.getClassBigDecimal();
    }
}
