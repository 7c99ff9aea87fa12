// Stand-in for the maker's palio.application.gui.SharedBorders: shared empty borders.
package palio.application.gui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class SharedBorders {
    public static final Border empty = BorderFactory.createEmptyBorder();
    public static final Border empty2Pixels = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    public static final Border empty4Pixels = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    public static final Border empty6Pixels = BorderFactory.createEmptyBorder(6, 6, 6, 6);
}
