/*
 * Parses a UTF-8 stream line by line and gathers field lines into a map until the next bracketed
 * header or the end of the stream. The finished record then goes to the consumer as an anonymous
 * Record that reads straight from that map. Blank lines and lines starting with "#" are skipped
 * anywhere, but any other line before the first header fails.
 */
package solvitix.tools.export;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import torn.util.FileFormatException;

/**
 * Reads an export file: records, each a "[type]" line and then "field=value" lines (\n, \r and \\ escaped).
 */
public class ExportUtils {
    public static void importRecords(InputStream stream, RecordConsumer consumer) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String type = null;
        Map<String, String> fields = new HashMap<String, String>();
        int number = 0;
        // The loop has no exit test of its own: it ends only by the return on end of stream, or by
        // an exception.
        for (String line = in.readLine(); ; line = in.readLine()) {
            number++;
            // A null line is treated like a header, so the last record is flushed. The null test
            // must come first, before startsWith is called.
            if (line == null || line.startsWith("[") && line.endsWith("]")) {
                if (type != null)
                    consumeRecord(consumer, type, fields);
                if (line == null)
                    return;
                // For example, "[objects]" gives the type "objects".
                type = line.substring(1, line.length() - 1);
                // Each record gets a fresh map because the Record handed to the consumer keeps the
                // old one. A field line splits at its first "=", so "a=b=c" stores "b=c" under
                // "a". A line starting with "=" is rejected.
                fields = new HashMap<String, String>();
            }
            else if (type != null && line.indexOf('=') > 0)
                fields.put(line.substring(0, line.indexOf('=')), unescape(line.substring(line.indexOf('=') + 1)));
            else if (!line.isEmpty() && !line.startsWith("#"))
                throw new FileFormatException("Not an export file: line " + number);
        }
    }

    private static void consumeRecord(RecordConsumer consumer, final String type, final Map<String, String> fields) throws Exception {
        consumer.consumeRecord(new Record() {
            public String getType() {
                return type;
            }

            public String getFieldValue(String name) {
                return fields.get(name);
            }
        });
    }

    private static String unescape(String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // "\n" and "\r" become line breaks, and any other escaped character stands for itself,
            // so "\\" gives one backslash. A lone backslash at the end is kept.
            if (c == '\\' && i + 1 < value.length())
                c = value.charAt(++i) == 'n' ? '\n' : value.charAt(i) == 'r' ? '\r' : value.charAt(i);
            text.append(c);
        }
        return text.toString();
    }
}
