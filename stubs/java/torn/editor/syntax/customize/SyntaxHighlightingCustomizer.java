// Stand-in for the maker's torn.editor.syntax.customize.SyntaxHighlightingCustomizer: the attribute under which a
// syntax style keeps the text that describes it.
package torn.editor.syntax.customize;

public class SyntaxHighlightingCustomizer {
    public static final Object StyleDescriptionAttribute = "description";
}
