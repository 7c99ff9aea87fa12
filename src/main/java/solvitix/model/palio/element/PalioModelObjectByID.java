package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * $~id or $~id(arguments): a call of another object by its id.
 */
public class PalioModelObjectByID extends PalioModelParametrizedExpression {
    public PalioModelObjectByID(int start, int end, String text) {
        setCall(start, end, text, 2);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassInfo(Object.class);
    }
}
