// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.JavaLexicalFixedTokenizer: Java source.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

public class JavaLexicalFixedTokenizer extends LexicalScanner {
    public JavaLexicalFixedTokenizer() {
        super("java", false, false, false, false);
    }
}
