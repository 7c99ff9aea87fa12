// Stand-in for the maker's palio.application.util.DataTransfer: copies form fields to and from the same-named
// attributes and references of an object; fields its pool has neither are skipped (a field "ID" shows the key).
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

    public static void importDataFromObject(OmeaObject object, Form form) {
        OmeaPool pool = object.getId().getPool();
        for (Object id : form.getFieldIds()) {
            if ("ID".equals(id))
                form.setField(id, object.getId().getKey());
            else if (id instanceof String && pool.isAttribute((String) id))
                form.setField(id, object.getAttribute((String) id));
            else if (id instanceof String && pool.getReferencedPool((String) id) != null)
                form.setField(id, object.getReference((String) id));
        }
    }
}
