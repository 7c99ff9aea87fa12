// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.tokenizer.HtmlLexicalFixedTokenizer: HTML with nested CSS, JavaScript and Palio.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

public class HtmlLexicalFixedTokenizer extends LexicalScanner {
    // palio: Palio anywhere in text, <style> and <script>; css: <style> blocks and style="" as CSS;
    // javaScript: <script> blocks and on*="" as JavaScript; palioInAttributes: Palio inside tags and attribute values too
    public HtmlLexicalFixedTokenizer(boolean palio, boolean css, boolean javaScript, boolean palioInAttributes) {
        super("html", palio, css, javaScript, palioInAttributes);
    }
}
