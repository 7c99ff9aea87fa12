package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

/**
 * $#(Type @name, ...): the typed parameters an object declares; each parameter is a cast of a local variable.
 */
public class PalioModelHashParameters extends PalioModelParametrizedExpression {
    public PalioModelHashParameters(int start, int end) {
        setElementBounds(start, end);
    }

    @Override
    public int getNameEndOffset() {
        return getElementStart() + "$#(".length();
    }
}
