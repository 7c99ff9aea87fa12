// Stand-in for the maker's torn.util.FileFormatException: a file's content is not in the expected format.
package torn.util;

public class FileFormatException extends Exception {
    public FileFormatException(String message) {
        super(message);
    }
}
