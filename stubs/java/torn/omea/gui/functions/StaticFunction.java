// Stand-in for the maker's torn.omea.gui.functions.StaticFunction: a function whose values never change by themselves;
// subclasses give getResult(..).
package torn.omea.gui.functions;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;

public abstract class StaticFunction<P, R> extends ObjectChangesSupport<P> implements ObjectFunctionModel<P, R> {
    public StaticFunction(ObjectSpace space) {
        super(space);
    }
}
