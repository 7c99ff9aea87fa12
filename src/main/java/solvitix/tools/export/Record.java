package solvitix.tools.export;

/**
 * One record of an export file: its type and its fields.
 */
public interface Record {
    String getType();

    String getFieldValue(String name);
}
