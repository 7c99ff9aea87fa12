package solvitix.tools.export;

import torn.omea.framework.errors.OmeaException;
import torn.util.FileFormatException;

/**
 * Takes the records read from an export file one by one.
 */
public interface RecordConsumer {
    /**
     * Called once per record, in file order. An exception stops the reading and reaches the caller
     * of importRecords.
     */
    void consumeRecord(Record record) throws OmeaException, FileFormatException;
}
