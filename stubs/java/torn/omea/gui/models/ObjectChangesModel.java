// Stand-in for the maker's torn.omea.gui.models.ObjectChangesModel: a model saying something of the objects of a space.
package torn.omea.gui.models;

import torn.omea.gui.ObjectSpace;

public interface ObjectChangesModel {
    ObjectSpace getSpace();

    void addObjectChangesListener(ObjectChangesListener listener);

    void removeObjectChangesListener(ObjectChangesListener listener);
}
