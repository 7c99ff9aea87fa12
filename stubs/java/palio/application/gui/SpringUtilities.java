// Stand-in for the maker's palio.application.gui.SpringUtilities: a compact grid (each column as wide as its
// widest cell, each row as high as its highest), optionally stretching the last column and row.
package palio.application.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class SpringUtilities {
    public static Component makeCompactGrid(int rows, int columns, int xPad, int yPad, boolean fillWidth, boolean fillHeight,
                                            Component[] components) {
        JPanel panel = new JPanel(new GridBagLayout());
        for (int i = 0; i < components.length && i < rows * columns; i++) {
            int x = i % columns;
            int y = i / columns;
            boolean stretchX = fillWidth && x == columns - 1;
            boolean stretchY = fillHeight && y == rows - 1;
            int fill = stretchX && stretchY ? GridBagConstraints.BOTH : stretchX ? GridBagConstraints.HORIZONTAL
                    : stretchY ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
            panel.add(components[i], new GridBagConstraints(x, y, 1, 1, stretchX ? 1 : 0, stretchY ? 1 : 0,
                    GridBagConstraints.NORTHWEST, fill, new Insets(yPad, xPad, yPad, xPad), 0, 0));
        }
        return panel;
    }
}
