/*
 * Models a chain of && in ${ ... } code; SuperPalioModelLogical gives it the Boolean type.
 */
package solvitix.model.palio.element.superPalio;

/**
 * a && b && ...
 */
public class SuperPalioModelConjunction extends SuperPalioModelLogical {
    public SuperPalioModelConjunction(int start, int end) {
        super(start, end);
    }
}
