// Stand-in for the maker's torn.schema.SchemaLoadingException: a stored schema cannot be read.
package torn.schema;

public class SchemaLoadingException extends Exception {
    public SchemaLoadingException(String message) {
        super(message);
    }
}
