// Stand-in for the maker's torn.util.FormatHandler: writes a value as text and reads it back.
package torn.util;

public interface FormatHandler {
    String format(Object value);

    Object parse(String text);
}
