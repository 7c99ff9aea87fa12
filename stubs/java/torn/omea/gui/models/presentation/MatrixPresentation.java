// Stand-in for the maker's torn.omea.gui.models.presentation.MatrixPresentation: a presentation made of functions.
package torn.omea.gui.models.presentation;

import javax.swing.Icon;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;

public class MatrixPresentation<T> extends AbstractPresentation<T> {
    private ObjectFunctionModel<? super T, ?> title;
    private ObjectFunctionModel<? super T, ?> info;
    private ObjectFunctionModel<? super T, ?> hint;
    private ObjectFunctionModel<? super T, ?> flag;

    public MatrixPresentation(ObjectSpace space) {
        super(space);
    }

    public void setTitle(ObjectFunctionModel<? super T, ?> title) {
        this.title = follow(title);
    }

    public void setInfo(ObjectFunctionModel<? super T, ?> info) {
        this.info = follow(info);
    }

    public void setHint(ObjectFunctionModel<? super T, ?> hint) {
        this.hint = follow(hint);
    }

    public void setFlag(ObjectFunctionModel<? super T, ?> flag) {
        this.flag = follow(flag);
    }

    private ObjectFunctionModel<? super T, ?> follow(ObjectFunctionModel<? super T, ?> function) {
        if (function != null)
            function.addObjectChangesListener(this);
        allObjectsChanged();
        return function;
    }

    private Object value(ObjectFunctionModel<? super T, ?> function, T object) throws ResultUnavailableException {
        return function == null ? null : function.getResult(object);
    }

    public String getTitle(T object) throws ResultUnavailableException {
        return title == null ? super.getTitle(object) : String.valueOf(value(title, object));
    }

    public String getInfo(T object) throws ResultUnavailableException {
        Object value = value(info, object);
        return value == null ? null : value.toString();
    }

    public String getHint(T object) throws ResultUnavailableException {
        Object value = value(hint, object);
        return value == null ? null : value.toString();
    }

    public Icon getFlag(T object) throws ResultUnavailableException {
        return (Icon) value(flag, object);
    }
}
