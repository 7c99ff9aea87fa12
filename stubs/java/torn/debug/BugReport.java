// Stand-in for the maker's torn.debug.BugReport: the innermost cause of an error.
package torn.debug;

public class BugReport {
    public static Throwable getSourceCause(Throwable error) {
        while (error.getCause() != null && error.getCause() != error)
            error = error.getCause();
        return error;
    }
}
