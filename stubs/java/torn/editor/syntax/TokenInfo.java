// Stand-in for the maker's torn.editor.syntax.TokenInfo: the token found at a document position.
package torn.editor.syntax;

public final class TokenInfo {
    private final String style;
    private final String text;
    private final int startOffset;

    TokenInfo(String style, String text, int startOffset) {
        this.style = style;
        this.text = text;
        this.startOffset = startOffset;
    }

    public String getTokenStyle() {
        return style;
    }

    public String getTokenText() {
        return text;
    }

    public int getTokenStartOffset() {
        return startOffset;
    }
}
