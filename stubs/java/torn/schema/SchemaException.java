// Stand-in for the maker's torn.schema.SchemaException: a schema cannot be turned into a document.
package torn.schema;

public class SchemaException extends Exception {
    public SchemaException(String message) {
        super(message);
    }
}
