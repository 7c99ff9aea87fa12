// Stand-in for the maker's torn.omea.gui.ObjectSpace: the kind of objects a model is about (see models.Spaces).
package torn.omea.gui;

public interface ObjectSpace {
    boolean contains(Object object);
}
