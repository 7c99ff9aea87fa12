// Stand-in for the maker's pl.com.torn.jpalio.util.VersionUtils: Palio versions "major.minor.patch" as integers
// major * 1000 + minor * 100 + patch (6.0.7 is 6007).
package pl.com.torn.jpalio.util;

public class VersionUtils {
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
