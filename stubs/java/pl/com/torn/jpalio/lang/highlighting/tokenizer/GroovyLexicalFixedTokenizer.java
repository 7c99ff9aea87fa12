// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.GroovyLexicalFixedTokenizer: Groovy source.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

public class GroovyLexicalFixedTokenizer extends LexicalScanner {
    public GroovyLexicalFixedTokenizer() {
        super("groovy", false, false, false, false);
    }
}
