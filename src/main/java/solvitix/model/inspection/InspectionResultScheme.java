package solvitix.model.inspection;

/**
 * How grave a finding is.
 */
public enum InspectionResultScheme {
    ILLEGAL, UNKNOWN
}
