/*
 * Models a call of another object by its code. setCall skips the two leading characters "$*", and
 * the call is always typed Object, whatever the called object produces.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * $*code or $*code(arguments): a call of another object by its code.
 */
public class PalioModelObjectByCode extends PalioModelParametrizedExpression {
    public PalioModelObjectByCode(int start, int end, String text) {
        setCall(start, end, text, 2);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassInfo(Object.class);
    }
}
