// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.CssLexicalFixedTokenizer: CSS, with Palio nested when palio is set.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

public class CssLexicalFixedTokenizer extends LexicalScanner {
    public CssLexicalFixedTokenizer(boolean palio) {
        super("css", palio, true, false, true);
    }
}
