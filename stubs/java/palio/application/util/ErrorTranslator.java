// Stand-in for the maker's palio.application.util.ErrorTranslator: a readable message for an error.
package palio.application.util;

public class ErrorTranslator {
    public static String getErrorMessage(Throwable error) {
        String message = error.getLocalizedMessage();
        return message != null && !message.isEmpty() ? message : error.getClass().getSimpleName();
    }
}
