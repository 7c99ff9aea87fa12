/*
 * Models a chain of || in ${ ... } code; SuperPalioModelLogical gives it the Boolean type.
 */
package solvitix.model.palio.element.superPalio;

/**
 * a || b || ...
 */
public class SuperPalioModelDisjunction extends SuperPalioModelLogical {
    public SuperPalioModelDisjunction(int start, int end) {
        super(start, end);
    }
}
