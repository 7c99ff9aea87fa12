// Stand-in for the maker's torn.gui.ButtonPane: a row of buttons, optionally of one size.
package torn.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class ButtonPane extends JPanel {
    public ButtonPane(boolean alignRight) {
        super(new FlowLayout(alignRight ? FlowLayout.RIGHT : FlowLayout.LEFT, 6, 0));
    }

    public void setAllButtonsHaveEqualSize(boolean equal) {
        Dimension max = new Dimension();
        for (Component component : getComponents()) {
            if (component instanceof AbstractButton) {
                component.setPreferredSize(null);
                Dimension size = component.getPreferredSize();
                max.setSize(Math.max(max.width, size.width), Math.max(max.height, size.height));
            }
        }
        if (equal)
            for (Component component : getComponents())
                if (component instanceof AbstractButton)
                    component.setPreferredSize(max);
        revalidate();
    }
}
