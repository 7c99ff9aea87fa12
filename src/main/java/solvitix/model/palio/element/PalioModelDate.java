/*
 * Date literal node that records only its source span; its value class is always java.util.Date.
 */
package solvitix.model.palio.element;

import java.util.Date;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

public class PalioModelDate extends PalioModelExpression {
    public PalioModelDate(int start, int end) {
        setElementBounds(start, end);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassInfo(Date.class);
    }
}
