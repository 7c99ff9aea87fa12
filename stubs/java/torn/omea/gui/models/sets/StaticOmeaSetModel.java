// Stand-in for the maker's torn.omea.gui.models.sets.StaticOmeaSetModel: a set of a pool's objects that its owner
// fills, WAITING while a transfer fills it.
package torn.omea.gui.models.sets;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.Spaces;

import palio.services.designer.PalioMetaData;

public class StaticOmeaSetModel extends AbstractSetModel<OmeaObjectId> {
    private ObjectTransferState state = ObjectTransferState.READY;

    public StaticOmeaSetModel(OmeaContext context, String pool) {
        super(Spaces.omeaPool(PalioMetaData.getInstance().getPool(pool)));
    }

    public void addObject(OmeaObjectId object) {
        insert(object);
    }

    public void setEmptyContent() {
        update(java.util.Collections.<OmeaObjectId>emptyList());
    }

    public ObjectTransferState getObjectTransferState() {
        return state;
    }

    public void transferStarted() {
        state = ObjectTransferState.WAITING;
    }

    public void transferCompleted() {
        state = ObjectTransferState.READY;
    }

    public void transferFailed() {
        state = ObjectTransferState.READY;
    }

    public void transferError(Exception error) {
        error.printStackTrace();
    }
}
