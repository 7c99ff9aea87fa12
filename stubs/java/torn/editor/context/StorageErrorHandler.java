// Stand-in for the maker's torn.editor.context.StorageErrorHandler.
package torn.editor.context;

public interface StorageErrorHandler {
    void handleStorageError(Object itemID, String contentType, StorageException ex);
}
