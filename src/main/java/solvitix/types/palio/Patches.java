/*
 * Describes the pool of patches, titling each by its name, and builds a list selector over all
 * patches sorted by that title.
 */
package solvitix.types.palio;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.Comparators;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.swing.SwingFactory;

/**
 * The patches designer changes are grouped in.
 */
public class Patches extends PalioType {
    public Patches(PalioEnvironment env) {
        super(env, "patches");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        return new AbstractPresentation<OmeaObjectId>(space()) {
            public String getTitle(OmeaObjectId object) throws ResultUnavailableException {
                // The name is cast to String; a non-string value would throw ClassCastException.
                return (String) attribute("name").getResult(object);
            }
        };
    }

    public ListSelector<OmeaObjectId> createSelector(boolean autoSelection) {
        AbstractPresentation<OmeaObjectId> content = cachedPresentationForList();
        // all() is passed twice: once as the source of the sorted list, and once as the set the
        // selector works over. The autoSelection flag is applied only after the selector is
        // created.
        ListSelector<OmeaObjectId> selector = SwingFactory.createListSelector(
                new SetBasedListModel<OmeaObjectId>(all(), content.extractTitle(), Comparators.default_ascending), content, all(), true);
        selector.setAutoSelectionEnabled(autoSelection);
        return selector;
    }
}
