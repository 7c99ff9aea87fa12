// Stand-in for the maker's pl.com.torn.jpalio.util.VersionUtils: Palio versions "major.minor.patch" as integers
// major * 1000 + minor * 100 + patch (6.0.7 is 6007); versions of stored things ("1.10.2") compared number by number.
package pl.com.torn.jpalio.util;

import java.util.Comparator;

public class VersionUtils {
    public static final Comparator<Object> comparator = (a, b) -> compareVersions((String) a, (String) b);

    public static boolean isValidVersion(String version) {
        return version.matches("\\d{1,9}(\\.\\d{1,9})*");
    }

    public static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int c = Long.compare(i < a.length ? Long.parseLong(a[i]) : 0, i < b.length ? Long.parseLong(b[i]) : 0);
            if (c != 0)
                return c;
        }
        return 0;
    }

    public static int decodePalioVersion(String version) {
        String[] parts = version.trim().split("\\.");
        int value = 0;
        int[] weights = {1000, 100, 1};
        for (int i = 0; i < parts.length && i < 3; i++)
            value += Integer.parseInt(parts[i].replaceAll("\\D.*$", "")) * weights[i];
        return value;
    }

    public static String encodePalioVersion(int version) {
        return version / 1000 + "." + version % 1000 / 100 + "." + version % 100;
    }
}
