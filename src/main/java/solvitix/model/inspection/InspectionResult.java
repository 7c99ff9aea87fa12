package solvitix.model.inspection;

import java.util.Map;
import java.util.Set;

import solvitix.model.AbstractModelElement;

/**
 * The findings of one inspection on a model, by element.
 */
public interface InspectionResult {
    boolean containsKey(AbstractModelElement element);

    Set<Map.Entry<AbstractModelElement, InspectionResultEntry>> getInspections();
}
