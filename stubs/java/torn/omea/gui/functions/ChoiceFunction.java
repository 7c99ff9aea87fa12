// Stand-in for the maker's torn.omea.gui.functions.ChoiceFunction: one of two values (each a fixed value or a
// function of the object) as a condition holds or not.
package torn.omea.gui.functions;

import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;

public class ChoiceFunction<P, R> extends ObjectChangesSupport<P> implements ObjectFunctionModel<P, R> {
    private final ObjectFunctionModel<? super P, ?> condition;
    private final Object ifTrue;
    private final Object ifFalse;

    public ChoiceFunction(ObjectFunctionModel<? super P, ?> condition, Object ifTrue, Object ifFalse) {
        super(condition.getSpace());
        this.condition = condition;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
        for (Object source : new Object[]{condition, ifTrue, ifFalse})
            if (source instanceof ObjectChangesModel)
                ((ObjectChangesModel) source).addObjectChangesListener(this);
    }

    @SuppressWarnings("unchecked")
    public R getResult(P object) throws ResultUnavailableException {
        Object value = Boolean.TRUE.equals(condition.getResult(object)) ? ifTrue : ifFalse;
        return (R) (value instanceof ObjectFunctionModel ? ((ObjectFunctionModel<P, ?>) value).getResult(object) : value);
    }
}
