// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.SqlLexicalFixedTokenizer: SQL scripts.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

public class SqlLexicalFixedTokenizer extends LexicalScanner {
    public SqlLexicalFixedTokenizer() {
        super("sql", false, false, false, false);
    }
}
