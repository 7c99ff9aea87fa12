package solvitix.model.palio;

import java.util.List;

import solvitix.model.palio.element.PalioModelParameterContainer;

/**
 * An expression that takes arguments; they are the children of its parameter container, its first child.
 */
public abstract class PalioModelParametrizedExpression extends PalioModelExpression
{
    private final PalioModelParameterContainer parameterContainer = new PalioModelParameterContainer(0, 0);
    private int nameEnd = -1;

    protected PalioModelParametrizedExpression()
    {
        addChild(parameterContainer);
    }

    public PalioModelParameterContainer getParameterContainer()
    {
        return parameterContainer;
    }

    @SuppressWarnings("unchecked")
    public List<PalioModelExpression> getParameters()
    {
        return (List<PalioModelExpression>) (List<?>) parameterContainer.getChildren();
    }

    /**
     * Takes the bounds and the name of a call written as a prefix, the name and, if any, "(arguments)".
     */
    protected void setCall(int start, int end, String text, int prefixLength)
    {
        setElementBounds(start, end);
        int parenthesis = text.indexOf('(');
        setName(text.substring(prefixLength, parenthesis < 0 ? text.length() : parenthesis).trim());
        nameEnd = parenthesis < 0 ? end : start + parenthesis;
    }

    @Override
    public int getNameEndOffset()
    {
        return nameEnd < 0 ? super.getNameEndOffset() : nameEnd;
    }
}
