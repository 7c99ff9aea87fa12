// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.EmptyTokenizer: reports no tokens, so text paints in "Default".
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

import pl.com.torn.jpalio.lang.highlighting.ParagraphContext;

import torn.editor.syntax.Tokenizer;

public class EmptyTokenizer implements Tokenizer<ParagraphContext> {
    private static final ParagraphContext NONE = new ParagraphContext("none");

    public ParagraphContext getInitialContext() {
        return NONE;
    }

    public ParagraphContext tokenize(ParagraphContext startContext, CharSequence line, TokenSink sink) {
        return startContext;
    }
}
