// Stand-in seam of torn.omea: the storage a root context reads and commits to. The Palio server stand-in
// (palio.server.PalioServer) gives one to each logged-on session. Records are maps of attribute values and of
// referenced keys (a pair pool's key is a two-element List of its left and right keys).
package torn.omea.framework.core;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface OmeaStore {
    Map<String, Object> load(String pool, Object key);

    Collection<Object> keys(String pool);

    Object newKey(String pool);

    void commit(List<Change> changes) throws StoreException;

    void addStoreListener(StoreListener listener);

    void removeStoreListener(StoreListener listener);

    final class Change {
        public final String pool;
        public final Object key;
        public final Map<String, Object> values;  // null: the object is deleted
        public final boolean created;

        public Change(String pool, Object key, Map<String, Object> values, boolean created) {
            this.pool = pool;
            this.key = key;
            this.values = values;
            this.created = created;
        }
    }

    interface StoreListener {
        void committed(List<Change> changes);
    }

    class StoreException extends Exception {
        public StoreException(String message) {
            super(message);
        }
    }
}
