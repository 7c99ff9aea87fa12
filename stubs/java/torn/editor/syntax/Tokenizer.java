// Stand-in for the maker's torn.editor.syntax.Tokenizer: a stateless line tokenizer shared by all documents.
package torn.editor.syntax;

public interface Tokenizer<C> {
    C getInitialContext();

    // Reports the tokens of one line (without its line break) in order and returns the context at its end.
    C tokenize(C startContext, CharSequence line, TokenSink sink);

    interface TokenSink {
        // offset and length within the line; block is the default style of the language the token belongs to
        void addToken(int offset, int length, String style, String block);
    }
}
