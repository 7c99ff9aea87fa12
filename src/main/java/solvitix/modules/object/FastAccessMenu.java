/*
 * Builds a button that, on each click, fetches the current elements from the supplier. It then
 * pops up, directly below the button, a menu with one item per element. Each item's title and icon
 * come from the portal's cached list presentation. Choosing an item asks the browser to open that
 * element as an object.
 */
package solvitix.modules.object;

import java.util.List;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

import solvitix.editor.BrowseRequestHandler;
import solvitix.project.Session;

import palio.application.util.GUICreator;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;

/**
 * A tool bar button showing a menu of elements; choosing one opens it.
 */
class FastAccessMenu {
    static JButton create(final Session session, String tip, Icon icon, final Supplier<List<?>> items, final BrowseRequestHandler browser) {
        final JButton button = new JButton(icon);
        button.setToolTipText(tip);
        button.addActionListener(e -> {
            AbstractPresentation<OmeaObjectId> presentation = session.palio().cachedGlobalPresentationForList();
            List<?> ids = items.get();
            Object[] menu = new Object[ids.size()];
            for (int i = 0; i < menu.length; i++) {
                // Every supplied element must be an OmeaObjectId, or the cast fails when the
                // button is clicked.
                final OmeaObjectId id = (OmeaObjectId) ids.get(i);
                JMenuItem item = new JMenuItem(String.valueOf(id));
                // If the presentation cannot give a title or icon yet, the exception is swallowed
                // and the item keeps the id's string form.
                try {
                    item.setText(presentation.getTitle(id));
                    item.setIcon(presentation.getIcon(id));
                } catch (ResultUnavailableException ex) {
                }
                item.addActionListener(event -> browser.browse("object", id, null));
                menu[i] = item;
            }
            // The menu is placed at x 0 and y equal to the button's height, so it opens under the
            // button's left edge.
            GUICreator.createPopupMenu(menu).show(button, 0, button.getHeight());
        });
        return button;
    }
}
