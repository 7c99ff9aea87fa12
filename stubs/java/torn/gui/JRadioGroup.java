// Stand-in for the maker's torn.gui.JRadioGroup: a titled group of radio buttons, the first one selected.
package torn.gui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JRadioGroup extends JPanel {
    private final JRadioButton[] buttons;

    public JRadioGroup(String title, Object[] labels) {
        super(new GridLayout(0, 1));
        setBorder(BorderFactory.createTitledBorder(title));
        ButtonGroup group = new ButtonGroup();
        buttons = new JRadioButton[labels.length];
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new JRadioButton(String.valueOf(labels[i]), i == 0);
            group.add(buttons[i]);
            add(buttons[i]);
        }
    }

    public int getSelectedIndex() {
        for (int i = 0; i < buttons.length; i++)
            if (buttons[i].isSelected())
                return i;
        return -1;
    }
}
