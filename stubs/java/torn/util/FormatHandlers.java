// Stand-in for the maker's torn.util.FormatHandlers: the common format handlers.
package torn.util;

import java.util.Objects;

public class FormatHandlers {
    public static FormatHandler stringFormatHandler() {
        return new FormatHandler() {
            public String format(Object value) {
                return Objects.toString(value, "");
            }

            public Object parse(String text) {
                return text;
            }
        };
    }
}
