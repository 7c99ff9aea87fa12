package solvitix.model.palio;

import java.util.List;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;

/**
 * An element that has a value.
 */
public abstract class PalioModelExpression extends PalioModelElement
{
    /**
     * @return the class of the value, null when it is not known
     */
    public PalioClassInfo getResultClass()
    {
        return null;
    }

    protected PalioClassInfo getLastChildResultClass()
    {
        List<PalioModelElement> children = getChildren();
        PalioModelElement last = children.isEmpty() ? null : children.get(children.size() - 1);
        return last instanceof PalioModelExpression ? ((PalioModelExpression) last).getResultClass() : null;
    }
}
