/*
 * Keeps the favourites in a single preference value as comma-separated "pool:key" entries, one
 * value per server address. The toggle button adds the selected element's entry, or removes it if
 * it is already there. The menu button reads the value on each click and turns every entry back
 * into an id in its pool.
 */
package solvitix.modules.object;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;

import solvitix.editor.BrowseRequestHandler;
import solvitix.project.Session;
import solvitix.util.Language;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.selectors.Selector;
import torn.prefs.Preferences;
import torn.util.Disposables;
import torn.util.ResourceManager;

/**
 * The designer's favourite elements of a portal, kept in the preferences: a button adding or removing the selected
 * element, and a button listing them.
 */
public class FavoriteObjectsFastAccess {
    public static void install(final Session session, JToolBar toolBar, final Selector selector, BrowseRequestHandler browser, final Preferences preferences, Disposables disposables) {
        // The key includes the session address, so each portal has its own list.
        final String key = "favorites@" + session.getAddress();
        JButton toggle = new JButton(ResourceManager.getIcon("small/favorite-add.png"));
        toggle.setToolTipText(Language.getText("objects.favorites.add-remove"));
        toggle.addActionListener(e -> {
            Object selected = selector.getSelectedItem();
            if (!(selected instanceof OmeaObjectId))
                return;
            // For example, pool "objects" with key 15 gives the entry "objects:15".
            String entry = ((OmeaObjectId) selected).getPool().getId() + ":" + ((OmeaObjectId) selected).getKey();
            List<String> entries = entries(preferences.get(key));
            // remove returns false when the entry is absent, and only then is it added, so a
            // second click undoes the first.
            if (!entries.remove(entry))
                entries.add(entry);
            // An emptied list is stored as null rather than as a joined value.
            preferences.put(key, entries.isEmpty() ? null : String.join(",", entries));
        });
        toolBar.add(toggle);
        toolBar.add(FastAccessMenu.create(session, Language.getText("objects.favorites"), ResourceManager.getIcon("small/favorites.png"), () -> {
            List<OmeaObjectId> ids = new ArrayList<OmeaObjectId>();
            for (String entry : entries(preferences.get(key))) {
                // The entry is split at the last ':', and the part after it must parse as a Long;
                // for example, "objects:15" gives pool "objects" and key 15.
                String pool = entry.substring(0, entry.lastIndexOf(':'));
                ids.add(session.palio().pool(pool).getObjectId(Long.valueOf(entry.substring(pool.length() + 1))));
            }
            return ids;
        }, browser));
    }

    /**
     * A null value gives an empty list. The list is always a new ArrayList, so the toggle can add
     * to it and remove from it.
     */
    private static List<String> entries(Object value) {
        List<String> entries = new ArrayList<String>();
        if (value != null)
            for (String entry : value.toString().split(","))
                entries.add(entry);
        return entries;
    }
}
