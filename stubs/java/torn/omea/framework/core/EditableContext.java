// Stand-in for the maker's torn.omea.framework.core.EditableContext: a context whose objects can be changed.
package torn.omea.framework.core;

import torn.omea.framework.errors.OmeaException;

public interface EditableContext extends OmeaContext {
    OmeaObject getEditable(OmeaObjectId id) throws OmeaException;

    OmeaObject newTransitoryObject(Query query) throws OmeaException;

    void addEditableContextListener(EditableContextListener listener);

    void removeEditableContextListener(EditableContextListener listener);
}
