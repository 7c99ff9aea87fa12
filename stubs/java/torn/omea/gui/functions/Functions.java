// Stand-in for the maker's torn.omea.gui.functions.Functions.
package torn.omea.gui.functions;

import java.text.Format;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;

public class Functions {
    // each object is given to the first function whose space holds it
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ObjectFunctionModel compound(final ObjectFunctionModel... functions) {
        ObjectSpace[] spaces = new ObjectSpace[functions.length];
        for (int i = 0; i < functions.length; i++)
            spaces[i] = functions[i].getSpace();
        class Compound extends ObjectChangesSupport<Object> implements ObjectFunctionModel<Object, Object> {
            Compound() {
                super(Spaces.union(spaces));
                for (ObjectFunctionModel function : functions)
                    function.addObjectChangesListener(this);
            }

            public Object getResult(Object object) throws ResultUnavailableException {
                for (ObjectFunctionModel function : functions)
                    if (function.getSpace().contains(object))
                        return function.getResult(object);
                throw new ResultUnavailableException("No function for " + object);
            }
        }
        return new Compound();
    }

    // the object itself
    public static <T> ObjectFunctionModel<T, T> same(Class<T> type) {
        return new StaticFunction<T, T>(Spaces.javaClass(type)) {
            public T getResult(T object) {
                return object;
            }
        };
    }

    // the function's value written by the format (null stays null)
    public static <P> ObjectFunctionModel<P, String> format(final ObjectFunctionModel<P, ?> function, final Format format) {
        class Formatted extends ObjectChangesSupport<P> implements ObjectFunctionModel<P, String> {
            Formatted() {
                super(function.getSpace());
                function.addObjectChangesListener(this);
            }

            public String getResult(P object) throws ResultUnavailableException {
                Object value = function.getResult(object);
                return value == null ? null : format.format(value);
            }
        }
        return new Formatted();
    }
}
