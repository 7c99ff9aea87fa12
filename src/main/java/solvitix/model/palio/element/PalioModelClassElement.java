package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * The name of a class: of a cast, or of a parameter declared by $#( ... ).
 */
public class PalioModelClassElement extends PalioModelElement {
    public PalioModelClassElement(int start, int end, String name, boolean declaration) {
        setElementBounds(start, end);
        setName(name);
    }
}
