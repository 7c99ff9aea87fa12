/*
 * Checks the styles that HtmlLexicalFixedTokenizer gives to HTML mixed with CSS, JavaScript and
 * Palio code in a SyntaxDocument. Each check looks up the token at the first occurrence of a
 * fragment in the text. The second test checks that inserting text at the start re-styles lines
 * further down.
 */
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenInfo;

class HtmlLexicalFixedTokenizerTest {
    private static final String TEXT = "<style>\n"
            + "body { color: red; }\n"
            + "</style>\n"
            + "<p>$text.add(1,2) $@x</p>\n"
            + "<script>\n"
            + "var y = 1;\n"
            + "</script>\n";

    private final SyntaxDocument document = new SyntaxDocument();

    /**
     * Only the first occurrence counts, so every fragment must first appear where it is meant to
     * be checked: "p>" is found in "<p>", before "</p>".
     */
    private TokenInfo tokenAt(String part) {
        return document.getTokenInfoForPosition(TEXT.indexOf(part));
    }

    @Test
    void styleTokensOfMixedHtmlPalioCssAndJavaScript() throws Exception {
        document.setTokenizer(new HtmlLexicalFixedTokenizer(true, true, true, true));
        document.insertString(0, TEXT, null);

        assertEquals("HtmlTag", tokenAt("p>").getTokenStyle());
        assertEquals("CssStyleKey", tokenAt("color").getTokenStyle());
        assertEquals("JavaScriptKeyword", tokenAt("var").getTokenStyle());

        TokenInfo call = tokenAt("$text");
        assertEquals("PalioMethod", call.getTokenStyle());
        // The token covers the whole call name, "$text.add", not only "$text", and it starts at
        // the dollar sign.
        assertEquals("$text.add", call.getTokenText());
        assertEquals(TEXT.indexOf("$text"), call.getTokenStartOffset());

        TokenInfo variable = tokenAt("$@x");
        assertEquals("PalioLocalVariable", variable.getTokenStyle());
        assertEquals("$@x", variable.getTokenText());
    }

    @Test
    void editsRetokenizeTheFollowingLines() throws Exception {
        document.setTokenizer(new HtmlLexicalFixedTokenizer(true, true, true, true));
        document.insertString(0, TEXT, null);
        // The unclosed "<!--" shifts every offset by 4, hence the "4 +" below. It turns the text
        // after it into a comment, so the "var" several lines down must be re-styled.
        document.insertString(0, "<!--", null);

        assertEquals("HtmlComment", document.getTokenInfoForPosition(4 + TEXT.indexOf("var")).getTokenStyle());
    }
}
