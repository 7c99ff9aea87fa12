package solvitix.model.palio.element.superPalio;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * a * b / c: a Long when all operands are Long, otherwise a BigDecimal.
 */
public class SuperPalioModelMultiplication extends SuperPalioModelOperation {
    public SuperPalioModelMultiplication(int start, int end) {
        super(start, end);
    }

    @Override
    public PalioClassInfo getResultClass() {
        PalioClassInfo numeric = getNumericResultClass();
        return numeric != null ? numeric : SharedPalioClassInfo.getClassBigDecimal();
    }
}
