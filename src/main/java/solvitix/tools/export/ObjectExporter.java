/*
 * Builds the export text in memory for the ids from the "objects" pool and skips every other
 * entry. Each object gives its key, its name, description and code, the key of its object type,
 * and the content of the object its "tag" reference points to. The user is asked for a file only
 * after every object has been read. An OmeaException shows the error, and nothing is saved.
 */
package solvitix.tools.export;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;

import solvitix.util.FileOperation;

import palio.application.util.Messages;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

/**
 * Writes objects to an export file that ExportUtils reads: one "objects" record each, with its content as "tag".
 */
public class ObjectExporter {
    public static void exportObject(Frame parent, OmeaContext context, OmeaObjectId object) {
        exportObjects(parent, context, Collections.singleton(object));
    }

    public static void exportObjects(Frame parent, OmeaContext context, Collection objects) {
        StringBuilder file = new StringBuilder("# SolviTix objects\n");
        try {
            for (Object id : objects) {
                // The collection is raw, so entries that are not ids, or ids of another pool, are
                // passed over silently.
                if (!(id instanceof OmeaObjectId) || !((OmeaObjectId) id).getPool().getId().equals("objects"))
                    continue;
                OmeaObject object = context.get((OmeaObjectId) id);
                file.append("[objects]\n");
                append(file, "id", ((OmeaObjectId) id).getKey());
                append(file, "name", object.getAttribute("name"));
                append(file, "description", object.getAttribute("description"));
                append(file, "code", object.getAttribute("code"));
                // A missing object type gives null, which append leaves out of the record.
                append(file, "object-type", object.getReference("object-type") == null ? null : object.getReference("object-type").getKey());
                append(file, "tag", context.get(object.getReference("tag")).getAttribute("content"));
            }
        }
        catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
            return;
        }
        // The text is encoded as UTF-8, the charset ExportUtils reads with.
        final byte[] bytes = file.toString().getBytes(StandardCharsets.UTF_8);
        // The cast picks the save overload of performFileOperation. The value it returns is not
        // used.
        FileOperation.performFileOperation(parent, (FileOperation.SaveFileOperation) (stream, name) -> {
            stream.write(bytes);
            return name;
        });
    }

    /**
     * Null values write no line, so the reader's getFieldValue gives null for them. Backslashes
     * are doubled first so that the escapes added next are not doubled. For example, a backslash
     * followed by "n" is written as "\\n", which unescape turns back into a backslash and "n", not
     * a line break.
     */
    private static void append(StringBuilder file, String field, Object value) {
        if (value != null)
            file.append(field).append('=').append(value.toString().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")).append('\n');
    }
}
