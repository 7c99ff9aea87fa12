/*
 * Describes the pool of object languages. It keeps the ids of rows 1 and 2 and their icons as
 * constants, so other code can tell a language and pick its icon without reading the pool. The
 * presentation titles a row by its name and takes its icon from the same static lookup.
 */
package solvitix.types.palio;

import javax.swing.Icon;

import palio.application.gui.Control;
import palio.application.gui.Controls;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.util.ResourceManager;

/**
 * The languages objects are written in: jPalio classic (a Palio language) and Groovy.
 */
public class ObjectTypes extends PalioType {
    /**
     * Fixed ids 1 and 2 of the object types pool, looked up once when the class loads.
     */
    public static final OmeaObjectId jPalioClassicId = PalioMetaData.objectTypes().getObjectId(1L);
    public static final OmeaObjectId groovyId = PalioMetaData.objectTypes().getObjectId(2L);
    public static final Icon jPalioClassicIcon = ResourceManager.getIcon("cool/objects.png");
    public static final Icon groovyIcon = ResourceManager.getIcon("cool/groovy.png");

    public ObjectTypes(PalioEnvironment env) {
        super(env, "object types");
    }

    public static Icon getIconForType(Object objectType) {
        // Anything that is not the Groovy id gets the jPalio classic icon, including null or an id
        // from another pool.
        return groovyId.equals(objectType) ? groovyIcon : jPalioClassicIcon;
    }

    public static boolean isPalioLanguage(OmeaObjectId objectType) {
        // Only id 1 gives true; null or the Groovy id give false.
        return jPalioClassicId.equals(objectType);
    }

    public Control createChoiceField() {
        // Wraps the combo box from PalioType.createComboBox, so the choices are all rows sorted by
        // their titles.
        return Controls.asControl(createComboBox());
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        return new AbstractPresentation<OmeaObjectId>(space()) {
            public String getTitle(OmeaObjectId object) throws ResultUnavailableException {
                return (String) attribute("name").getResult(object);
            }

            public Icon getIcon(OmeaObjectId object) {
                return getIconForType(object);
            }
        };
    }
}
