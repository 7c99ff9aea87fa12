// Stand-in for the maker's torn.omea.gui.functions.DynamicFunction: a function computed when asked, which tells its
// listeners of the changes it hears of (as a listener) or announces itself.
package torn.omea.gui.functions;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;

public abstract class DynamicFunction<P, R> extends ObjectChangesSupport<P> implements ObjectFunctionModel<P, R> {
    protected DynamicFunction() {
        super(null);
    }

    public abstract ObjectSpace getParameterSpace();

    public ObjectSpace getSpace() {
        return getParameterSpace();
    }
}
