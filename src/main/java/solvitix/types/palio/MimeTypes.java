/*
 * Describes the pool of MIME types, titling each by its name followed by its value in parentheses.
 */
package solvitix.types.palio;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;

/**
 * The MIME types pages are served with: a name and its value.
 */
public class MimeTypes extends PalioType {
    public MimeTypes(PalioEnvironment env) {
        super(env, "mime types");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        return new AbstractPresentation<OmeaObjectId>(space()) {
            public String getTitle(OmeaObjectId object) throws ResultUnavailableException {
                // For example, name html and value text/html give "html (text/html)"; a null
                // attribute shows as "null".
                return attribute("name").getResult(object) + " (" + attribute("value").getResult(object) + ")";
            }
        };
    }
}
