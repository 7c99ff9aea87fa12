// Stand-in for the maker's torn.omea.framework.core.EditableContextListener.
package torn.omea.framework.core;

import torn.omea.framework.errors.OmeaException;

public interface EditableContextListener {
    void stateChanged(EditableContext context);

    void changesCanceled(EditableContext context);

    void changesCommited(EditableContext context);

    void errorOccured(EditableContext context, OmeaException e);

    void objectChanged(EditableContext context, OmeaObjectId object);
}
