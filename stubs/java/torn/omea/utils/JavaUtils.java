// Stand-in for the maker's torn.omea.utils.JavaUtils.
package torn.omea.utils;

public class JavaUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
