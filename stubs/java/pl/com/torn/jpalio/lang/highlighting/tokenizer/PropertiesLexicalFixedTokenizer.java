// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.PropertiesLexicalFixedTokenizer: Java properties files.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

public class PropertiesLexicalFixedTokenizer extends LexicalScanner {
    public PropertiesLexicalFixedTokenizer() {
        super("props", false, false, false, false);
    }
}
