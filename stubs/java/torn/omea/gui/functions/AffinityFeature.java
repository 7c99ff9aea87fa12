// Stand-in for the maker's torn.omea.gui.functions.AffinityFeature: whether an object belongs to a set.
package torn.omea.gui.functions;

import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.ObjectSetModel;

public class AffinityFeature<P> extends ObjectChangesSupport<P> implements ObjectFunctionModel<P, Boolean> {
    private final ObjectSetModel<?> set;

    public AffinityFeature(ObjectSetModel<?> set) {
        super(set.getSpace());
        this.set = set;
        set.addObjectSetListener(new ObjectSetListener<Object>() {
            public void contentChanged() {
                allObjectsChanged();
            }

            public void objectInserted(Object object) {
                objectChanged(object);
            }

            public void objectRemoved(Object object) {
                objectChanged(object);
            }
        });
    }

    public Boolean getResult(P object) {
        return set.contains(object);
    }
}
