package solvitix.gui;

/**
 * An element shown in a Swing model under a label of its own; equal only to itself.
 */
public class UIModelElement<T> {
    private final T element;
    private final String label;

    public UIModelElement(T element, String label) {
        this.element = element;
        this.label = label;
    }

    public T getElement() {
        return element;
    }

    public String toString() {
        return label;
    }
}
