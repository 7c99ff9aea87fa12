package solvitix.types.palio.extra;

import javax.swing.Icon;

import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;

/**
 * Shows a portal element by its code, with its name as the hint, its type's icon and an optional flag icon.
 */
public class NavigatorElementPresentation extends AbstractPresentation<OmeaObjectId> {
    private final PalioType type;
    private final Icon icon;
    private final ObjectFunctionModel<OmeaObjectId, ?> codeFunction;
    private final ObjectFunctionModel<OmeaObjectId, Object> nameFunction;
    private ObjectFunctionModel<OmeaObjectId, ?> flagFunction;

    public NavigatorElementPresentation(PalioEnvironment environment, PalioType type, Icon icon, ObjectFunctionModel<OmeaObjectId, ?> codeFunction) {
        super(type.space());
        this.type = type;
        this.icon = icon;
        this.codeFunction = codeFunction;
        this.nameFunction = type.attribute("name");
        ObjectChangesListener changes = new ObjectChangesListener() {
            public void objectChanged(Object object) {
                NavigatorElementPresentation.this.objectChanged(object);
            }

            public void allObjectsChanged() {
                NavigatorElementPresentation.this.allObjectsChanged();
            }
        };
        codeFunction.addObjectChangesListener(changes);
        nameFunction.addObjectChangesListener(changes);
    }

    public void setFlag(ObjectFunctionModel<OmeaObjectId, ?> flagFunction) {
        this.flagFunction = flagFunction;
    }

    public String getTitle(OmeaObjectId object) throws ResultUnavailableException {
        Object code = codeFunction.getResult(object);
        return code != null ? code.toString() : String.valueOf(nameFunction.getResult(object));
    }

    public String getHint(OmeaObjectId object) throws ResultUnavailableException {
        Object name = nameFunction.getResult(object);
        return name != null ? name.toString() : null;
    }

    public Icon getIcon(OmeaObjectId object) throws ResultUnavailableException {
        return icon != null ? icon : type.getIcon();
    }

    public Icon getFlag(OmeaObjectId object) throws ResultUnavailableException {
        return flagFunction != null ? (Icon) flagFunction.getResult(object) : null;
    }
}
