/*
 * Models condition ? a : b in ${ ... } code. Each of the three setters adds its part as a child,
 * so the children follow the order of the calls. The expression takes its type from the true
 * branch alone, and the false branch is only kept as a child.
 */
package solvitix.model.palio.element.superPalio;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

/**
 * condition ? trueResult : falseResult
 */
public class SuperPalioModelQuestion extends PalioModelExpression {
    private PalioModelExpression condition;
    private PalioModelExpression trueResult;

    public SuperPalioModelQuestion(int start, int end) {
        setElementBounds(start, end);
        setSuperPalio(true);
    }

    public PalioModelExpression getCondition() {
        return condition;
    }

    public void setCondition(PalioModelExpression condition) {
        this.condition = condition;
        addChild(condition);
    }

    public void setTrueResult(PalioModelExpression trueResult) {
        this.trueResult = trueResult;
        addChild(trueResult);
    }

    public void setFalseResult(PalioModelExpression falseResult) {
        addChild(falseResult);
    }

    @Override
    public PalioClassInfo getResultClass() {
        // setTrueResult must be called first. For example, @x ? 1 : "a" is typed Long, even though
        // its false branch is a String.
        return trueResult.getResultClass();
    }
}
