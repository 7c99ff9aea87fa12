// Stand-in for the maker's torn.omea.framework.errors.OmeaObjectDoesNotExistException.
package torn.omea.framework.errors;

import torn.omea.framework.core.OmeaObjectId;

public class OmeaObjectDoesNotExistException extends OmeaException {
    public OmeaObjectDoesNotExistException(OmeaObjectId id) {
        super("The object does not exist: " + id);
    }
}
