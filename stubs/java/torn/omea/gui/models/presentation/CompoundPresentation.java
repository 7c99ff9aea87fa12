// Stand-in for the maker's torn.omea.gui.models.presentation.CompoundPresentation: shows each object with the first
// of its presentations whose space holds the object.
package torn.omea.gui.models.presentation;

import java.awt.Color;

import javax.swing.Icon;

import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;

public class CompoundPresentation<T> extends AbstractPresentation<T> {
    private final ObjectPresentation<T>[] presentations;

    @SafeVarargs
    public CompoundPresentation(ObjectPresentation<T>... presentations) {
        super(Spaces.javaClass(Object.class));
        this.presentations = presentations;
        for (ObjectPresentation<T> presentation : presentations)
            presentation.addObjectChangesListener(this);
    }

    private ObjectPresentation<T> choose(T object) throws ResultUnavailableException {
        for (ObjectPresentation<T> presentation : presentations)
            if (presentation.getSpace().contains(object))
                return presentation;
        throw new ResultUnavailableException("No presentation for " + object);
    }

    public String getTitle(T object) throws ResultUnavailableException {
        return choose(object).getTitle(object);
    }

    public Icon getIcon(T object) throws ResultUnavailableException {
        return choose(object).getIcon(object);
    }

    public Icon getFlag(T object) throws ResultUnavailableException {
        return choose(object).getFlag(object);
    }

    public String getHint(T object) throws ResultUnavailableException {
        return choose(object).getHint(object);
    }

    public String getInfo(T object) throws ResultUnavailableException {
        return choose(object).getInfo(object);
    }

    public int getStyle(T object) throws ResultUnavailableException {
        return choose(object).getStyle(object);
    }

    public Color getColor(T object) throws ResultUnavailableException {
        return choose(object).getColor(object);
    }
}
