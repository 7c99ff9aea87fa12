// Stand-in for the maker's torn.omea.gui.selectors.SelectionAcceptanceInterface.
package torn.omea.gui.selectors;

import torn.omea.framework.core.OmeaObjectId;

public interface SelectionAcceptanceInterface {
    boolean canSelect(OmeaObjectId object);
}
