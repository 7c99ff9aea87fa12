// Stand-in for the maker's palio.application.util.MenuCapable: something that makes its own menu element.
package palio.application.util;

import javax.swing.JMenuItem;

public interface MenuCapable {
    JMenuItem createMenuElement();
}
