// Stand-in for the maker's torn.util.VetoException: a refusal to leave the current state (e.g. unsaved edits).
package torn.util;

public class VetoException extends Exception {
    public VetoException(String message) {
        super(message);
    }
}
