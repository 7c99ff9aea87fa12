// Stand-in for the maker's torn.omea.utils.JavaUtils.
package torn.omea.utils;

public class JavaUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean eq(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }

    /** Whether two passwords are the same; null and an empty one are the same. */
    public static boolean comparePasswords(String first, String second) {
        return (first == null ? "" : first).equals(second == null ? "" : second);
    }
}
