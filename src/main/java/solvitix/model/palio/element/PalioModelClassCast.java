/*
 * Cast node whose children are the type name and, when present, the cast expression. Its bounds
 * run from the type's start to the expression's end, or to the type's end when the expression is
 * null.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

/**
 * (Type) expression: the value of the expression taken as the class the semantic check finds for the type.
 */
public class PalioModelClassCast extends PalioModelExpression {
    private final PalioModelClassElement castType;
    private final PalioModelExpression castedExpression;
    /**
     * Stays null until setCastClass is called, and getResultClass returns it as is, so the class
     * is unknown until then.
     */
    private PalioClassInfo castClass;

    public PalioModelClassCast(PalioModelClassElement castType, PalioModelExpression castedExpression) {
        this.castType = castType;
        this.castedExpression = castedExpression;
        addChild(castType);
        if (castedExpression != null) {
            addChild(castedExpression);
        }
        // For example, a type at 3..9 and an expression at 10..15 give bounds 3..15.
        setElementBounds(castType.getElementStart(), castedExpression != null ? castedExpression.getElementEnd() : castType.getElementEnd());
    }

    public PalioModelClassElement getCastType() {
        return castType;
    }

    public PalioModelExpression getCastedExpression() {
        return castedExpression;
    }

    public void setCastClass(PalioClassInfo castClass) {
        this.castClass = castClass;
    }

    @Override
    public PalioClassInfo getResultClass() {
        return castClass;
    }
}
