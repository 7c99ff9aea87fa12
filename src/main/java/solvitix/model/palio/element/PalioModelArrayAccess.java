/*
 * Indexed access whose array expression and index become its children in the order they are set; a
 * null one is skipped. Its value class is always Object.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * variable[index]
 */
public class PalioModelArrayAccess extends PalioModelExpression {
    public PalioModelArrayAccess(int start, int end) {
        setElementBounds(start, end);
    }

    /**
     * Call before setArrayIndex, since children carry no role and only their order tells container
     * from index.
     */
    public void setArrayContainer(PalioModelExpression container) {
        if (container != null) {
            addChild(container);
        }
    }

    public void setArrayIndex(PalioModelExpression index) {
        if (index != null) {
            addChild(index);
        }
    }

    @Override
    public PalioClassInfo getResultClass() {
        return SharedPalioClassInfo.getClassInfo(Object.class);
    }
}
