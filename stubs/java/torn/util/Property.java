// Stand-in for the maker's torn.util.Property: a key/value pair put on actions.
package torn.util;

public class Property {
    private final Object key;
    private final Object value;

    public Property(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
