package solvitix.model.inspection;

/**
 * One finding of an inspection (null for the semantic check of the model generator).
 */
public abstract class InspectionResultEntry {
    private final Inspection inspection;
    protected final InspectionResultScheme scheme;

    protected InspectionResultEntry(Inspection inspection, InspectionResultScheme scheme) {
        this.inspection = inspection;
        this.scheme = scheme;
    }

    public Inspection getInspection() {
        return inspection;
    }

    public InspectionResultScheme getScheme() {
        return scheme;
    }

    public abstract String getMessage();
}
