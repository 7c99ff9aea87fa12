// Stand-in for the maker's palio.application.util.DataTransfer: copies form fields to the same-named attributes
// and references of an object; fields its pool has neither are skipped.
package palio.application.util;

import torn.gui.form.Form;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;

public class DataTransfer {
    public static void exportDataToObject(OmeaObject object, Form form) {
        OmeaPool pool = object.getId().getPool();
        for (Object id : form.getFieldIds()) {
            if (!(id instanceof String))
                continue;
            String name = (String) id;
            if (pool.isAttribute(name))
                object.setAttribute(name, form.getField(name));
            else if (pool.getReferencedPool(name) != null)
                object.setReference(name, (OmeaObjectId) form.getField(name));
        }
    }
}
