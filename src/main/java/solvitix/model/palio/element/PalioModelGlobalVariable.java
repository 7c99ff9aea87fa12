package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * A global variable (a parameter of the request or session): $#name, or a bare name in ${ ... } code.
 */
public class PalioModelGlobalVariable extends PalioModelExpression {
    public PalioModelGlobalVariable(int start, int end, String text, boolean startsWithDollar) {
        setElementBounds(start, end);
        setName(startsWithDollar ? text.substring(2) : text);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassInfo(Object.class);
    }
}
