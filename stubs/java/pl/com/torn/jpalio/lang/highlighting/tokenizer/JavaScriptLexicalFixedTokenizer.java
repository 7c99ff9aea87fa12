// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.JavaScriptLexicalFixedTokenizer: JavaScript, with Palio nested when palio is set.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

public class JavaScriptLexicalFixedTokenizer extends LexicalScanner {
    public JavaScriptLexicalFixedTokenizer(boolean palio) {
        super("js", palio, false, true, true);
    }
}
