/*
 * Holds one EL operator element parsed from source: its bounds, whether its text began with a
 * dollar sign, and a name cut from between a fixed three-character prefix and the final character.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.DollarInformer;
import solvitix.model.palio.PalioModelExpression;

public class PalioModelElOperator extends PalioModelExpression implements DollarInformer  {
    private boolean startingFromDollar;

     public PalioModelElOperator(int startOffset, int stopOffset, String elText,
            boolean startingFromDollar) {
        this.startingFromDollar = startingFromDollar;
        setElementBounds(startOffset, stopOffset);
        //strip the three-character prefix and the closing brace
        setName(elText.substring(3, elText.length()-1));
    }

    @Override
    public int getNameStartOffset() {
        // Mirrors the constructor's cut, so an element starting at offset 10 has its name starting
        // at 13.
        return getElementStart() + 3;
    }

    @Override
    public int getNameEndOffset() {
        return getElementEnd() - 1;
    }

    public boolean isDollarStartingElement() {
        return startingFromDollar;
    }

    @Override
    public String toString() {
        return (startingFromDollar?"$":"")+"#{" + getName() + "}";
    }
}
