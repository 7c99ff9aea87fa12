package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

/**
 * A local variable, $@name or @name; its name keeps the '@'. Its type is the one the semantic check finds for it.
 */
public class PalioModelLocalVariable extends PalioModelExpression {
    private PalioClassInfo localVariableType;

    /**
     * @param declaration true for a parameter declared by $#( ... )
     */
    public PalioModelLocalVariable(int start, int end, String text, boolean startsWithDollar, boolean declaration) {
        setElementBounds(start, end);
        setName(startsWithDollar ? text.substring(1) : text);
    }

    public void setLocalVariableType(PalioClassInfo localVariableType) {
        this.localVariableType = localVariableType;
    }

    @Override
    public PalioClassInfo getResultClass() {
        return localVariableType;
    }
}
