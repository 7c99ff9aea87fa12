package solvitix.tools.export;

import java.io.InputStream;

import torn.util.FileFormatException;

public class ExportUtils {
    public static void importRecords(InputStream stream, RecordConsumer consumer) throws Exception {
        throw new FileFormatException("Not an export file");
    }
}
