// Stand-in for the maker's torn.omea.gui.models.sets.ObjectSetListener.
package torn.omea.gui.models.sets;

public interface ObjectSetListener<T> {
    void contentChanged();

    void objectInserted(T object);

    void objectRemoved(T object);
}
