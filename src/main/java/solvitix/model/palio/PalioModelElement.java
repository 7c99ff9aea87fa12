/*
 * Base node of the Palio model. It keeps its children in insertion order in a list that
 * getChildren hands out directly, along with a name and a flag for ${ ... } code. The name's
 * offsets default to the element's own bounds, and subclasses may narrow them.
 */
package solvitix.model.palio;

import java.util.ArrayList;
import java.util.List;

import solvitix.model.AbstractModelElement;

/**
 * A node of the model of a Palio object's source.
 */
public abstract class PalioModelElement extends AbstractModelElement
{
    private final List<PalioModelElement> children = new ArrayList<PalioModelElement>();
    private String name;
    private boolean superPalio;

    @Override
    public List<PalioModelElement> getChildren()
    {
        return children;
    }

    public void addChild(PalioModelElement child)
    {
        children.add(child);
    }

    public void addChildren(List<? extends PalioModelElement> elements)
    {
        // Appends after any existing children, in the given list's order.
        children.addAll(elements);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getNameStartOffset()
    {
        return getElementStart();
    }

    public int getNameEndOffset()
    {
        return getElementEnd();
    }

    /**
     * @return true for an element written inside ${ ... } code
     */
    public boolean isSuperPalio()
    {
        return superPalio;
    }

    public void setSuperPalio(boolean superPalio)
    {
        this.superPalio = superPalio;
    }
}
