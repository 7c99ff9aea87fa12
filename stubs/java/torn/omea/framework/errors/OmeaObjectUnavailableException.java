// Stand-in for the maker's torn.omea.framework.errors.OmeaObjectUnavailableException: an object that cannot be read.
package torn.omea.framework.errors;

public class OmeaObjectUnavailableException extends OmeaException {
    public OmeaObjectUnavailableException(String message) {
        super(message);
    }
}
