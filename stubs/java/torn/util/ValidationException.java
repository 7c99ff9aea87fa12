// Stand-in for the maker's torn.util.ValidationException: a checked exception telling why contents are not valid.
package torn.util;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
