// Stand-in for the maker's torn.omea.framework.errors.OmeaException: a failed read or commit.
package torn.omea.framework.errors;

public class OmeaException extends Exception {
    public OmeaException(String message) {
        super(message);
    }
}
