/*
 * Holds one inspection's findings keyed by model element, in the order they were put. A second put
 * for the same element replaces its entry but keeps its original position.
 */
package solvitix.model.inspection;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import solvitix.model.AbstractModelElement;

public class DefaultInspectionResult implements InspectionResult {
    private final Inspection inspection;
    private final Map<AbstractModelElement, InspectionResultEntry> entries = new LinkedHashMap<>();

    public DefaultInspectionResult(Inspection inspection) {
        this.inspection = inspection;
    }

    public void put(AbstractModelElement element, InspectionResultEntry entry) {
        entries.put(element, entry);
    }

    public boolean containsKey(AbstractModelElement element) {
        return entries.containsKey(element);
    }

    /**
     * Returns the map's live entry set, so later puts show through to anyone holding it.
     */
    public Set<Map.Entry<AbstractModelElement, InspectionResultEntry>> getInspections() {
        return entries.entrySet();
    }
}
