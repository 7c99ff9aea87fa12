// Stand-in for the maker's torn.omea.gui.models.sets.AccessedSetModel2: the objects that the objects of a set refer
// to by one reference.
package torn.omea.gui.models.sets;

import java.util.ArrayList;
import java.util.List;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;

public class AccessedSetModel2 extends OmeaObjectSetModel {
    private final OmeaObjectSetModel source;
    private final String reference;

    public AccessedSetModel2(OmeaObjectSetModel source, String reference) {
        super(source.getContext(), Queries.none(source.getPool().getReferencedPool(reference)));
        this.source = source;
        this.reference = reference;
        follow(source);
        refresh();
    }

    protected void refresh() {
        if (source == null)
            return;
        List<OmeaObjectId> targets = new ArrayList<OmeaObjectId>();
        try {
            for (OmeaObjectId id : source.getObjects()) {
                OmeaObject object = getContext().get(id, false);
                if (object != null && object.getReference(reference) != null)
                    targets.add(object.getReference(reference));
            }
        } catch (OmeaException e) {
            e.printStackTrace();
            return;
        }
        update(targets);
    }
}
