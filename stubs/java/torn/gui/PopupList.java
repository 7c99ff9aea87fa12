// Stand-in for the maker's torn.gui.PopupList: a list shown in a popup at a point on the screen.
package torn.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PopupList {
    private final Component owner;
    private final JScrollPane scroller;
    private final JPopupMenu popup = new JPopupMenu();

    public PopupList(Component owner, JList list) {
        this.owner = owner;
        scroller = new JScrollPane(list);
        scroller.setBorder(null);
        popup.setLayout(new BorderLayout());
        popup.add(scroller, BorderLayout.CENTER);
    }

    public void show(Point screen) {
        scroller.setPreferredSize(null);
        Dimension size = scroller.getPreferredSize();
        scroller.setPreferredSize(new Dimension(Math.max(size.width, 220), Math.min(size.height, 240)));
        Point point = new Point(screen);
        SwingUtilities.convertPointFromScreen(point, owner);
        popup.show(owner, point.x, point.y);
    }

    public void hide() {
        popup.setVisible(false);
    }
}
