// Stand-in for the maker's torn.util.TextUtils: text helpers.
package torn.util;

public class TextUtils {
    public static int countChars(String text, char c) {
        int count = 0;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == c)
                count++;
        return count;
    }
}
