// Stand-in for the maker's torn.omea.gui.models.ObjectChangesListener: hears that what a model says of objects changed.
package torn.omea.gui.models;

public interface ObjectChangesListener<T> {
    void objectChanged(T object);

    void allObjectsChanged();
}
