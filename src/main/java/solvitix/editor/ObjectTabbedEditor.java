/*
 * Shows one tab per opened object id and keeps the list openObjects in step with the tab indexes.
 * A single shared editor pane is moved into whichever tab is selected. Selection runs through the
 * inner TabbedSelector: setSelectedItem opens or brings forward a tab and fires a change, and tab
 * clicks come back through tabChanged and refreshSelection. Tab titles and icons come from the
 * "code" attribute and the tree presentation, and are refreshed on object or configuration
 * changes. A right-click records tabToBeClosed, which the close actions use once through getIndex
 * before falling back to the selected tab.
 */
package solvitix.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import solvitix.editor.features.MultipleContentSupportDocumentChangeHandler;
import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.modules.object.ObjectEditContext;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.PalioUtils;
import solvitix.util.configuration.DesignerConfiguration;

import palio.application.config.Configuration;
import palio.application.config.ConfigurationListener;
import palio.application.util.GUICreator;

import torn.dynamic.MethodInvocation;
import torn.editor.RichTextEditor;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.selectors.AbstractSelector;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.utils.JavaUtils;
import torn.util.GenericChangeListener;
import torn.util.ResourceManager;

/**
 * Listens to its own mouse events for the tab popup and to object changes for retitling tabs.
 */
public class ObjectTabbedEditor extends JTabbedPane implements ObjectChangesListener<Object>, MouseListener {

    /**
     * Entry i is the object shown in tab i, so every add or remove must touch this list and the
     * tabs at the same index.
     */
    private final ArrayList<OmeaObjectId> openObjects = new ArrayList<OmeaObjectId>();

    /**
     * Gives each object's "code" attribute, which extractTitle turns into the tab title.
     */
    private final ObjectFunctionModel<? super OmeaObjectId, ?> title;
    private final ObjectContentEditor contentEditor;
    private final Selector navigatorSelector;
    private final RichTextEditor editor;
    private final ObjectEditContext context;

    private final ObjectPresentation<OmeaObjectId> objectPresentation;

    private JMenuItem closeTabItem = null;
    private JMenuItem closeAllButThisItem = null;
    private JMenuItem closeAllTabsItem = null;
    private JMenuItem compareWithVersionItem = null;

    public ObjectTabbedEditor(final PalioEnvironment environment, ObjectContentEditor contentEditor, Selector navigatorSelector, RichTextEditor editor, ObjectEditContext context) {
        this.contentEditor = contentEditor;
        this.navigatorSelector = navigatorSelector;
        this.editor = editor;
        this.context = context;

        // Supplies tab icons; a failed lookup is caught as ResultUnavailableException by its
        // callers.
        objectPresentation = environment.objects.cachedPresentationForTree();

        // A value of -1 means no popup target, so getIndex falls back to the selected tab.
        tabToBeClosed = -1;

        title = environment.objects.attribute("code");
        // Registering here makes objectChanged and allObjectsChanged retitle the open tabs.
        title.addObjectChangesListener(this);

        addMouseListener(this);
        // Routes tab selection changes to tabChanged, which the ignoreTabChanged flag can mute.
        addChangeListener(new GenericChangeListener(this, "tabChanged"));

        context.addModificationStateListener(new GenericChangeListener(this, "modificationChanged"));

        // These navigation actions are not stored; only their construction against this component
        // is used.
        new PreferencedGenericAction("features.goToLeftTab", this, new MethodInvocation(this, "goLeft"));
        new PreferencedGenericAction("features.goToRightTab", this, new MethodInvocation(this, "goRight"));
        new PreferencedGenericAction("features.goToUpTab", this, new MethodInvocation(this, "goUp"));
        new PreferencedGenericAction("features.goToDownTab", this, new MethodInvocation(this, "goDown"));

        // These three actions are kept in fields because each popup menu is rebuilt from them.
        closeTabAction = new PreferencedGenericAction("features.closeTab", this, new MethodInvocation(this, "closeTab"));
        closeAllButThisAction = new PreferencedGenericAction("object-tabs.close-all-but-this", this, new MethodInvocation(this, "closeAllButThis"));
        closeAllTabsAction = new PreferencedGenericAction("object-tabs.close-all-tabs", this, new MethodInvocation(this, "closeAllTabs"));
        // Toggling short codes only changes title text, so all open tabs are retitled.
        DesignerConfiguration.shortCodeInTabs().addConfigurationListener(new ConfigurationListener() {
            public void contentChanged(Configuration.Element source) {
                ObjectTabbedEditor.this.allObjectsChanged();
            }

            public void childAdded(Configuration.Element parent, Configuration.Element child) {
            }

            public void childRemoved(Configuration.Element parent, Configuration.Element child) {
            }
        });

        setBorder(null);
        setFocusable(false);

        // Built last; the navigation and close methods call it, so they rely on construction
        // having finished.
        contentSelector = new TabbedSelector();
    }

    /**
     * Mirrors the tab selection as a selector holding at most one object id.
     */
    private class TabbedSelector extends AbstractSelector<OmeaObjectId> {

        private OmeaObjectId selected;

        @Override
        public OmeaObjectId getSelectedItem() {
            return selected;
        }

        /**
         * A non-null item always opens or selects its tab, even when it is already selected. The
         * change event fires only when the id differs, for example selecting A while A is selected
         * fires nothing. Null clears the selection without touching any tab.
         */
        public void setSelectedItem(OmeaObjectId item) {
            if (item != null)
                openTab(item);

            if (JavaUtils.eq(selected, item))
                return;

            OmeaObjectId oldSelection = selected;
            selected = item;

            fireSelectedObjectChanged(oldSelection, selected);
        }

        public ObjectTransferModel getTransferModel() {
            return null;
        }

        /**
         * Maps the selected tab index back through openObjects; with no tabs the index is -1 and
         * the selection becomes null.
         */
        private void refreshSelection() {
            int index = getSelectedIndex();
            setSelectedItem(index != -1 ? openObjects.get(index) : null);
        }

        public int getSelectedItemCount() {
            return selected != null ? 1 : 0;
        }

        public Set<OmeaObjectId> getSelectedItems() {
            return selected != null ? Collections.singleton(selected) : Collections.<OmeaObjectId> emptySet();
        }

        public void setSelectedItems(Collection<OmeaObjectId> items) {
        }

        /**
         * The pane and the control are both this tabbed pane.
         */
        public JComponent getPane() {
            return ObjectTabbedEditor.this;
        }

        public JComponent getControl() {
            return ObjectTabbedEditor.this;
        }

        public void setPopupHandler(SelectorPopupHandler<? super OmeaObjectId> selectorPopupHandler) {

        }
    }

    private final TabbedSelector contentSelector;

    public AbstractSelector<OmeaObjectId> getContentSelector() {
        return contentSelector;
    }

    /**
     * Navigates left in the content tabs.
     */
    public void goLeft() {
        // The index <= 0 check covers both "no tab selected" (-1) and the first tab.
        int index = getSelectedIndex();
        if (index <= 0)
            return;

        contentSelector.setSelectedItem(openObjects.get(index - 1));
    }

    /**
     * Navigates right in the content tabs.
     */
    public void goRight() {
        int index = getSelectedIndex();
        if (index == -1)
            return;

        // The last tab has no right neighbour.
        if (index >= getTabCount() - 1)
            return;
        contentSelector.setSelectedItem(openObjects.get(index + 1));
    }

    /**
     * Navigates up in the tab table.
     */
    public void goUp() {
        int index = getSelectedIndex();
        if (index == -1)
            return;

        // Tabs may wrap into several runs, so the row above is found by hit-testing points 4
        // pixels above the current tab. With x=100, width=80 and y=30 it probes (140,26), then
        // (100,26), then (180,26).
        Rectangle bounds = getBoundsAt(index);
        // probe the middle, then the left and right edges just above the current tab
        index = indexAtLocation(bounds.x + bounds.width / 2, bounds.y - 4);
        if (index == -1)
            index = indexAtLocation(bounds.x, bounds.y - 4);
        if (index == -1)
            index = indexAtLocation(bounds.x + bounds.width, bounds.y - 4);
        if (index == -1)
            return;

        contentSelector.setSelectedItem(openObjects.get(index));
    }

    /**
     * Navigates down in the tabs space.
     */
    public void goDown() {
        int index = getSelectedIndex();
        if (index == -1)
            return;

        // Same probing as goUp, but 4 pixels below the bottom edge, at y + height + 4.
        Rectangle bounds = getBoundsAt(index);
        // probe the middle, then the left and right edges just below the current tab
        index = indexAtLocation(bounds.x + bounds.width / 2, bounds.y + bounds.height + 4);
        if (index == -1)
            index = indexAtLocation(bounds.x, bounds.y + bounds.height + 4);
        if (index == -1)
            index = indexAtLocation(bounds.x + bounds.width, bounds.y + bounds.height + 4);
        if (index == -1)
            return;
        contentSelector.setSelectedItem(openObjects.get(index));
    }

    /**
     * Set while tabs are changed in code, so tabChanged does not rebuild the selection from a
     * half-updated list.
     */
    private boolean ignoreTabChanged = false;

    public void tabChanged() {
        if (ignoreTabChanged)
            return;
        contentSelector.refreshSelection();
    }

    /**
     * Modified objects get a blue tab title; the rest use the pane's own foreground.
     */
    public void modificationChanged() {
        final int s = openObjects.size();
        for (int i = 0; i < s; i++)
            setForegroundAt(i, context.isItemModified(openObjects.get(i)) ? Color.BLUE : getForeground());
    }

    /**
     * This method drops the tab with given id, if possible.
     */
    public void dropTab(OmeaObjectId id) {
        // Affects only the tab and the list; closeTab also removes the editor content id.
        int index = openObjects.indexOf(id);
        if (index == -1)
            return;
        // The list is shortened before the tab is removed because removeTabAt can fire tabChanged.
        // refreshSelection then reads openObjects by the new index, which must already line up.
        openObjects.remove(index);
        removeTabAt(index);
    }

    private String extractTitle(OmeaObjectId id) throws ResultUnavailableException {
        // A null code becomes an empty title; with short codes on, PalioUtils.getName reduces it.
        String result = (String) title.getResult(id);
        if (result == null)
            result = "";
        if (DesignerConfiguration.shortCodeInTabs().get()) {
            result = PalioUtils.getName(result);
        }
        return result;
    }

    /**
     * If the title lookup fails, the tab keeps its old title and icon. If only the icon fails, the
     * new title stays.
     */
    private void updateTitle(int index, OmeaObjectId object) {
        try {
            setTitleAt(index, extractTitle(object));
            setIconAt(index, objectPresentation.getIcon(object));
        }
        catch (ResultUnavailableException e) {
        }
    }

    public void allObjectsChanged() {
        int s = openObjects.size();
        for (int i = 0; i < s; i++)
            updateTitle(i, openObjects.get(i));
    }

    /**
     * Only object ids can be tab contents, so other changed objects are ignored.
     */
    public void objectChanged(Object object) {
        if (object instanceof OmeaObjectId) {
            int index = openObjects.indexOf(object);
            if (index != -1)
                updateTitle(index, (OmeaObjectId) object);
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Popup triggers come on press on some platforms and on release on others, so both paths share
     * one check.
     */
    public void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        // A click outside any tab gives -1, and no menu is shown.
        tabToBeClosed = indexAtLocation(e.getX(), e.getY());
        if (tabToBeClosed == -1)
            return;
        // The close actions come first, then a separator, then the navigator's team menu for the
        // clicked object.
        JPopupMenu closeMenu = GUICreator.createPopupMenu(new Object[] {closeTabAction, closeAllButThisAction, closeAllTabsAction});
        closeMenu.addSeparator();
        OmeaObjectId openObject = openObjects.get(tabToBeClosed);
        if (openObject != null) {
            contentEditor.getNavigator().addTeamMenu(closeMenu, openObject);
        }
        closeMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            }

            // a chosen item acts first; then the shortcuts close the selected tab again
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                // invokeLater queues the reset behind the chosen item's action, so the action
                // still reads the clicked tab.
                SwingUtilities.invokeLater(() -> tabToBeClosed = -1);
            }

            public void popupMenuCanceled(PopupMenuEvent event) {
            }
        });
        closeMenu.show(this, e.getX(), e.getY());
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * The list is cleared first, and removeAll runs with tabChanged muted. A single
     * refreshSelection then sets the selection to null and fires one change.
     */
    public void closeAllTabs() {
        openObjects.clear();
        ignoreTabChanged = true;
        try {
            removeAll();
        }
        finally {
            ignoreTabChanged = false;
        }
        contentSelector.refreshSelection();
        ((MultipleContentSupportDocumentChangeHandler) editor.getTextComponent().getClientProperty("MultipleContentSupportFeature")).removeAllContentIds();
        // With no tabs left, focus is moved off the emptied pane.
        fixFocus();
    }

    /**
     * getIndex also consumes any pending popup target.
     */
    public void closeAllButThis() {
        int index = getIndex();
        if (index == -1)
            return;
        OmeaObjectId openObject = openObjects.get(index);
        if (openObject == null)
            return;
        // Every tab and content id is dropped, the kept one included. setSelectedItem then reopens
        // that object as the only tab with a fresh panel. If it was already selected, no change
        // event fires.
        openObjects.clear();
        ignoreTabChanged = true;
        try {
            removeAll();
        }
        finally {
            ignoreTabChanged = false;
        }
        ((MultipleContentSupportDocumentChangeHandler) editor.getTextComponent().getClientProperty("MultipleContentSupportFeature")).removeAllContentIds();
        contentSelector.setSelectedItem(openObject);
    }

    public void closeTab() {
        int index = getIndex();
        // With no tab to close, contentID stays null and is still passed to removeContentId.
        OmeaObjectId contentID = index != -1 ? openObjects.get(index) : null;
        if (index != -1)
            dropTab(contentID);
        ((MultipleContentSupportDocumentChangeHandler) editor.getTextComponent().getClientProperty("MultipleContentSupportFeature")).removeContentId(contentID);
        fixFocus();
    }

    private void fixFocus() {
        // Focus goes to the enclosing window once no tab is left to hold it.
        if (openObjects.size() == 0) {
            SwingUtilities.getWindowAncestor(this).requestFocus();
        }

    }

    /**
     * A popup target wins over the selected tab and is used only once, because it is reset to -1
     * here.
     */
    private int getIndex() {
        int index;
        if (tabToBeClosed == -1)
            index = getSelectedIndex();
        else {
            index = tabToBeClosed;
            tabToBeClosed = -1;
        }
        return index;
    }

    /**
     * Add a tab with specified object, and select it.
     */
    private void openTab(OmeaObjectId item) {
        // Muted so addTab and setSelectedIndex do not re-enter setSelectedItem through tabChanged.
        ignoreTabChanged = true;
        try {
            // An object that is already open reuses its tab, so ids never appear twice.
            int index = openObjects.indexOf(item);
            if (index == -1) {
                // The new index equals the old size because addTab appends at the end, which keeps
                // the list and the tabs aligned.
                index = openObjects.size();
                openObjects.add(item);

                String title;
                Icon icon;

                try {
                    title = extractTitle(item);
                    icon = objectPresentation.getIcon(item);
                }
                catch (ResultUnavailableException e) {
                    // If the title or icon is unavailable, the id's key and a generic icon are
                    // used instead.
                    title = ((SimplePool.Id) item).getKey().toString();
                    icon = ResourceManager.getIcon("cool/objects.png");
                }

                // Each tab holds an empty panel that receives the shared editor pane when the tab
                // is shown.
                addTab(title, icon, new JPanel(new BorderLayout()));
            }
            // Focus is read before the pane moves so it can be restored afterwards; the bitwise |
            // evaluates both calls.
            final boolean hadFocus = editor.getTextComponent().hasFocus() | hasFocus();
            // The pane is added only to an empty panel. Adding it removes it from its previous
            // panel, which becomes empty and gets the pane back the next time that tab is opened.
            if (((JPanel) getComponentAt(index)).getComponentCount() == 0)
                ((JPanel) getComponentAt(index)).add(editor.getPane(), BorderLayout.CENTER);
            setSelectedIndex(index);
            if (hadFocus)
                editor.getTextComponent().requestFocus();
        }
        finally {
            ignoreTabChanged = false;
        }
    }
    private int tabToBeClosed;
    private Action closeTabAction;
    private Action closeAllButThisAction;
    private Action closeAllTabsAction;
}
