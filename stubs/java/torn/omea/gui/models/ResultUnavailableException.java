// Stand-in for the maker's torn.omea.gui.models.ResultUnavailableException: a value that cannot be had.
package torn.omea.gui.models;

public class ResultUnavailableException extends Exception {
    public ResultUnavailableException(String message) {
        super(message);
    }
}
