/*
 * Array literal whose items live in the parameter container, which is given the same bounds as the
 * array. Its value class is always Object[], whatever the items are.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * [a, b, ...]: an array of the values of its parameters.
 */
public class PalioModelArray extends PalioModelParametrizedExpression {
    public PalioModelArray(int start, int end) {
        setElementBounds(start, end);
        getParameterContainer().setElementBounds(start, end);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassInfo(Object[].class);
    }
}
