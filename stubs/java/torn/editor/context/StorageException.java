// Stand-in for the maker's torn.editor.context.StorageException: an item's content could not be loaded or stored.
package torn.editor.context;

public class StorageException extends Exception {
    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
