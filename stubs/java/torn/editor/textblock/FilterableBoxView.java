// Stand-in for the maker's torn.editor.textblock.FilterableBoxView: a box of the section's line views (no folding).
package torn.editor.textblock;

import javax.swing.text.BoxView;
import javax.swing.text.Element;

public class FilterableBoxView extends BoxView {
    public FilterableBoxView(Element elem, int axis) {
        super(elem, axis);
    }
}
