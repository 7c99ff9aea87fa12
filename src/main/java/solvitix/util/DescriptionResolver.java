package solvitix.util;

import java.util.List;

import solvitix.model.palio.PalioModelExpression;

/**
 * Describes what the code refers to: an object by its id ("object") or code ("object-code"), or a function.
 */
public interface DescriptionResolver {
    String describe(String type, Object id, List<PalioModelExpression> parameters);
}
