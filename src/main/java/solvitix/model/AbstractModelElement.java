package solvitix.model;

import java.util.List;

/**
 * A node of a model built from a source text, spanning [elementStart, elementEnd) of that text.
 */
public abstract class AbstractModelElement {
    private int elementStart;
    private int elementEnd;
    private AbstractModelElement parent;

    public abstract List<? extends AbstractModelElement> getChildren();

    public int getElementStart() {
        return elementStart;
    }

    public int getElementEnd() {
        return elementEnd;
    }

    public void setElementBounds(int elementStart, int elementEnd) {
        this.elementStart = elementStart;
        this.elementEnd = elementEnd;
    }

    public void setParent(AbstractModelElement parent) {
        this.parent = parent;
    }
}
