package solvitix.util;

import java.util.Collection;

import torn.omea.framework.core.OmeaObjectId;

/**
 * The objects edited and not saved yet, with their unsaved text.
 */
public interface ModificationInfo {
    Collection getModifiedItems();

    Object getItemContent(OmeaObjectId id);
}
