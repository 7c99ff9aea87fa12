package solvitix.editor;

import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * The thin frame around an editor and its gutter.
 */
public class InsetBorder extends CompoundBorder {
    public InsetBorder() {
        super(new EmptyBorder(2, 2, 2, 2), new LineBorder(UIManager.getColor("controlShadow")));
    }
}
