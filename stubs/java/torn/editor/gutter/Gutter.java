// Stand-in for the maker's torn.editor.gutter.Gutter: the strip beside a text component that holds its line numbers.
package torn.editor.gutter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class Gutter extends JPanel {
    public Gutter(JTextComponent textComponent, boolean leftToRight) {
        super(new BorderLayout());
    }
}
