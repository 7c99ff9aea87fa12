// Stand-in for the maker's palio.application.util.ActionBuilder: actions that work on a selector's selection.
package palio.application.util;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import torn.gui.ExtendedAction;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.util.Function;
import torn.util.Property;
import torn.util.ResourceManager;

public class ActionBuilder {
    public static Action enableWhenItemSelected(final Selector selector, final Action action) {
        action.setEnabled(selector.getSelectedItem() != null);
        selector.addObjectSelectionListener(new SelectedObjectListener() {
            public void selectedObjectChanged(Object previous, Object next) {
                action.setEnabled(next != null);
            }
        });
        return action;
    }

    public static Action actionGeneric(String title, String iconPath, final Selector selector, final Function function) {
        return enableWhenItemSelected(selector, new ExtendedAction(title,
                new Property(Action.SMALL_ICON, ResourceManager.getIcon(iconPath)),
                new Property("MenuItemIcon", ResourceManager.getIcon(iconPath))) {
            public void actionPerformed(ActionEvent e) {
                Object selection = selector.getSelectedItem();
                if (selection != null)
                    function.invoke(selection);
            }
        });
    }
}
