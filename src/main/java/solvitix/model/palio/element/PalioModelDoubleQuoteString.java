/*
 * Double-quoted string node that keeps its text, as passed in, as its name; its value class is
 * always String.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

public class PalioModelDoubleQuoteString extends PalioModelExpression {
    public PalioModelDoubleQuoteString(int start, int end, String text) {
        setElementBounds(start, end);
        setName(text);
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassString();
    }
}
