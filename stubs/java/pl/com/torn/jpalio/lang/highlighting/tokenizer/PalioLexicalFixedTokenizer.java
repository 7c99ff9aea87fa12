// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.PalioLexicalFixedTokenizer: Palio template text with its $ constructs.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

public class PalioLexicalFixedTokenizer extends LexicalScanner {
    public PalioLexicalFixedTokenizer() {
        super("text", true, false, false, true);
    }
}
