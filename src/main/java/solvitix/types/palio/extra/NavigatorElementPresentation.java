/*
 * Supplies the title, hint, icon, flag, style and color that a navigator view shows for each
 * element of one Palio type. The title and hint come from the element's code and its "name"
 * attribute. The `changes` listener passes change events from the code, name, style and color
 * models on as this presentation's own change events. A listener on the code-priority option
 * reports every object as changed, so all titles are rebuilt when that option flips.
 */
package solvitix.types.palio.extra;

import java.awt.Color;

import javax.swing.Icon;

import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;
import solvitix.util.configuration.DesignerConfiguration;

import palio.application.config.Configuration;
import palio.application.config.ConfigurationListener;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;

/**
 * Shows a portal element by its code or its name, as the code priority option says, with its name as the hint, its type's icon and an optional flag icon.
 */
public class NavigatorElementPresentation extends AbstractPresentation<OmeaObjectId> {
    private final PalioType type;
    private final Icon icon;
    private final ObjectFunctionModel<OmeaObjectId, ?> codeFunction;
    private final ObjectFunctionModel<OmeaObjectId, Object> nameFunction;
    private ObjectFunctionModel<OmeaObjectId, ?> flagFunction;
    private ObjectFunctionModel<OmeaObjectId, Integer> styleFunction;
    private ObjectFunctionModel<OmeaObjectId, Color> colorFunction;
    /**
     * Routes the models' events through the inherited `objectChanged` and `allObjectsChanged`, so
     * whoever watches this presentation redraws an element when its code, name, style or color
     * changes.
     */
    private final ObjectChangesListener changes = new ObjectChangesListener() {
        public void objectChanged(Object object) {
            NavigatorElementPresentation.this.objectChanged(object);
        }

        public void allObjectsChanged() {
            NavigatorElementPresentation.this.allObjectsChanged();
        }
    };

    public NavigatorElementPresentation(PalioEnvironment environment, PalioType type, Icon icon, ObjectFunctionModel<OmeaObjectId, ?> codeFunction) {
        super(type.space());
        this.type = type;
        this.icon = icon;
        this.codeFunction = codeFunction;
        // The name always comes from the type's "name" attribute, whatever code model is passed
        // in; `getTitle` and `getHint` both read it.
        this.nameFunction = type.attribute("name");
        codeFunction.addObjectChangesListener(changes);
        nameFunction.addObjectChangesListener(changes);
        // Flipping code priority can change every title at once, so a content change of that
        // option reports all objects changed. Adding or removing children of the option's element
        // is ignored.
        DesignerConfiguration.codePriority().addConfigurationListener(new ConfigurationListener() {
            public void contentChanged(Configuration.Element source) {
                allObjectsChanged();
            }

            public void childAdded(Configuration.Element parent, Configuration.Element child) {
            }

            public void childRemoved(Configuration.Element parent, Configuration.Element child) {
            }
        });
    }

    public ObjectFunctionModel<OmeaObjectId, Integer> extractStyle() {
        return styleFunction;
    }

    /**
     * `styleFunction` must not be null, because a listener is attached to it at once; until this
     * is called, `getStyle` gives 0.
     */
    public void setStyle(ObjectFunctionModel<OmeaObjectId, Integer> styleFunction) {
        this.styleFunction = styleFunction;
        styleFunction.addObjectChangesListener(changes);
    }

    public void setColor(ObjectFunctionModel<OmeaObjectId, Color> colorFunction) {
        this.colorFunction = colorFunction;
        colorFunction.addObjectChangesListener(changes);
    }

    public int getStyle(OmeaObjectId object) throws ResultUnavailableException {
        // A missing model and a null result both end as style 0.
        Integer style = styleFunction != null ? styleFunction.getResult(object) : null;
        return style != null ? style : 0;
    }

    public Color getColor(OmeaObjectId object) throws ResultUnavailableException {
        return colorFunction != null ? colorFunction.getResult(object) : null;
    }

    public void setFlag(ObjectFunctionModel<OmeaObjectId, ?> flagFunction) {
        this.flagFunction = flagFunction;
    }

    public String getTitle(OmeaObjectId object) throws ResultUnavailableException {
        Object code = codeFunction.getResult(object);
        Object name = nameFunction.getResult(object);
        // With priority on, code "site.home" and name "Home" give "site.home". With a null code
        // the name is used instead. When both are null, `String.valueOf` gives the text "null".
        Object first = DesignerConfiguration.codePriority().get() ? code : name;
        return String.valueOf(first != null ? first : code != null ? code : name);
    }

    public String getHint(OmeaObjectId object) throws ResultUnavailableException {
        Object name = nameFunction.getResult(object);
        return name != null ? name.toString() : null;
    }

    public Icon getIcon(OmeaObjectId object) throws ResultUnavailableException {
        // An icon given to the constructor is used for every element; with null, each element gets
        // `type.getIcon()`.
        return icon != null ? icon : type.getIcon();
    }

    public Icon getFlag(OmeaObjectId object) throws ResultUnavailableException {
        // The flag model's results must be `Icon` values or null; any other value fails this cast
        // with a `ClassCastException`.
        return flagFunction != null ? (Icon) flagFunction.getResult(object) : null;
    }
}
