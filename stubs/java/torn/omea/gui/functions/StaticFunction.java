// Stand-in for the maker's torn.omea.gui.functions.StaticFunction: a function whose values never change by themselves;
// subclasses give getResult(..), and an editable one takes the values a table's user gives.
package torn.omea.gui.functions;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;

public abstract class StaticFunction<P, R> extends ObjectChangesSupport<P> implements ObjectFunctionModel<P, R> {
    public StaticFunction(ObjectSpace space) {
        super(space);
    }

    public boolean isEditable() {
        return false;
    }

    public void updateResult(P object, Object value) {
    }
}
