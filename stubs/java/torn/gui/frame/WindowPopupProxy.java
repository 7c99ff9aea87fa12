// Stand-in for the maker's torn.gui.frame.WindowPopupProxy: shows a window taken from a pool.
package torn.gui.frame;

import java.awt.Window;

public interface WindowPopupProxy {
    Window popupWindow();
}
