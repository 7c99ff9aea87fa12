/*
 * Picks the code model for a type's elements: the full "code" attribute when the elements are
 * shown in a list, or a model giving only the part after the last dot when they are shown in a
 * tree.
 */
package solvitix.types.util;

import solvitix.types.palio.PalioType;
import solvitix.util.PalioUtils;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;

/**
 * How codes are shown: in full in lists, by their last segment in trees, whose folders already give the rest.
 */
public class DisplayShortCodeConfiguration {
    public static ObjectFunctionModel<OmeaObjectId, String> codeFunction(PalioType type, boolean tree) {
        final ObjectFunctionModel<OmeaObjectId, String> code = type.attribute("code", String.class);
        if (!tree)
            return code;
        // `ShortCode` registers itself on the full code model, so a change of the code reaches its
        // listeners as a change of the short code. For example, "site.pages.home" gives "home", a
        // code without dots stays whole, and null stays null.
        class ShortCode extends ObjectChangesSupport<OmeaObjectId> implements ObjectFunctionModel<OmeaObjectId, String> {
            ShortCode() {
                super(type.space());
                code.addObjectChangesListener(this);
            }

            public String getResult(OmeaObjectId object) throws ResultUnavailableException {
                String value = code.getResult(object);
                return value != null ? PalioUtils.getName(value) : null;
            }
        }
        return new ShortCode();
    }
}
