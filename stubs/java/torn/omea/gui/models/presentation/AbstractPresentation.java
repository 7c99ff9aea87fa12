// Stand-in for the maker's torn.omea.gui.models.presentation.AbstractPresentation: a presentation showing an object
// by its text; subclasses override what they show and call objectChanged(..) when it changes.
package torn.omea.gui.models.presentation;

import javax.swing.Icon;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;

public class AbstractPresentation<T> extends ObjectChangesSupport<T> implements ObjectPresentation<T> {
    public AbstractPresentation() {
        this(Spaces.javaClass(Object.class));
    }

    public AbstractPresentation(ObjectSpace space) {
        super(space);
    }

    public String getTitle(T object) throws ResultUnavailableException {
        return String.valueOf(object);
    }

    public Icon getIcon(T object) throws ResultUnavailableException {
        return null;
    }

    public Icon getFlag(T object) throws ResultUnavailableException {
        return null;
    }

    public String getHint(T object) throws ResultUnavailableException {
        return null;
    }

    public String getInfo(T object) throws ResultUnavailableException {
        return null;
    }

    public ObjectTransferState getObjectTransferState() {
        return ObjectTransferState.READY;
    }

    public ObjectFunctionModel<T, String> extractTitle() {
        class Title extends ObjectChangesSupport<T> implements ObjectFunctionModel<T, String> {
            Title() {
                super(AbstractPresentation.this.getSpace());
                AbstractPresentation.this.addObjectChangesListener(this);
            }

            public String getResult(T object) throws ResultUnavailableException {
                return getTitle(object);
            }
        }
        return new Title();
    }
}
