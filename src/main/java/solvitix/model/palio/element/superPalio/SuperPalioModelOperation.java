package solvitix.model.palio.element.superPalio;

import java.util.ArrayList;
import java.util.List;

import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * a + b - c or a * b / c in ${ ... } code: the operands with their signs (false for - and /).
 */
public abstract class SuperPalioModelOperation extends PalioModelExpression {
    private final List<Boolean> positive = new ArrayList<>();

    protected SuperPalioModelOperation(int start, int end) {
        setElementBounds(start, end);
        setSuperPalio(true);
    }

    public void addElement(Boolean positive, PalioModelExpression element) {
        this.positive.add(positive);
        addChild(element);
    }

    public List<Boolean> getPositive() {
        return positive;
    }

    public boolean isAllPositive() {
        return !positive.contains(Boolean.FALSE);
    }

    /**
     * @return Long when every operand is a Long, BigDecimal when every one is a Long or a BigDecimal, otherwise null
     */
    protected PalioClassInfo getNumericResultClass() {
        PalioClassInfo result = SharedPalioClassInfo.getClassLong();
        for (PalioModelElement child : getChildren()) {
            PalioClassInfo type = ((PalioModelExpression) child).getResultClass();
            if (SharedPalioClassInfo.getClassBigDecimal().equals(type)) {
                result = type;
            } else if (!SharedPalioClassInfo.getClassLong().equals(type)) {
                return null;
            }
        }
        return result;
    }
}
