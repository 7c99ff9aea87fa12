// Stand-in for the maker's torn.omea.framework.core.std.PairPool: links between the objects of two pools. A link's
// key is the list [left key, right key]; its two slots are references to the linked objects.
package torn.omea.framework.core.std;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaSchema;
import torn.omea.framework.core.OmeaPool;

public class PairPool extends OmeaPool {
    private final String leftSlot;
    private final String rightSlot;

    public PairPool(OmeaSchema schema, String id, String leftSlot, String leftPool, String rightSlot, String rightPool) {
        super(schema, id, Collections.<String>emptySet(), slots(leftSlot, leftPool, rightSlot, rightPool));
        this.leftSlot = leftSlot;
        this.rightSlot = rightSlot;
    }

    private static Map<String, String> slots(String leftSlot, String leftPool, String rightSlot, String rightPool) {
        Map<String, String> slots = new LinkedHashMap<String, String>();
        slots.put(leftSlot, leftPool);
        slots.put(rightSlot, rightPool);
        return slots;
    }

    public String getLeftSlot() {
        return leftSlot;
    }

    public String getRightSlot() {
        return rightSlot;
    }

    public OmeaPool getLeftPool() {
        return getReferencedPool(leftSlot);
    }

    public OmeaPool getRightPool() {
        return getReferencedPool(rightSlot);
    }

    public Id getObjectId(Object key) {
        List<?> pair = (List<?>) key;
        return getObjectId(getReferencedPool(leftSlot).getObjectId(pair.get(0)), getReferencedPool(rightSlot).getObjectId(pair.get(1)));
    }

    public Id getObjectId(OmeaObjectId left, OmeaObjectId right) {
        if (!left.getPool().equals(getReferencedPool(leftSlot)) || !right.getPool().equals(getReferencedPool(rightSlot)))
            throw new IllegalArgumentException("Not a " + getId() + " pair: " + left + ", " + right);
        return new Id(this, left, right);
    }

    public static class Id extends OmeaObjectId {
        private final OmeaObjectId left;
        private final OmeaObjectId right;

        private Id(PairPool pool, OmeaObjectId left, OmeaObjectId right) {
            super(pool, Arrays.asList(left.getKey(), right.getKey()));
            this.left = left;
            this.right = right;
        }

        public OmeaObjectId getLeft() {
            return left;
        }

        public OmeaObjectId getRight() {
            return right;
        }
    }
}
