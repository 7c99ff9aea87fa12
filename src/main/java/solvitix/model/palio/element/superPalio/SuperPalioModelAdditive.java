package solvitix.model.palio.element.superPalio;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * a + b - c: a number when all operands are numbers, otherwise the texts joined.
 */
public class SuperPalioModelAdditive extends SuperPalioModelOperation {
    public SuperPalioModelAdditive(int start, int end) {
        super(start, end);
    }

    @Override
    public PalioClassInfo getResultClass() {
        PalioClassInfo numeric = getNumericResultClass();
        return numeric != null ? numeric : SharedPalioClassInfo.getClassString();
    }
}
