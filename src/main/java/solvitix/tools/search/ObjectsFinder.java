/*
 * Searches the objects in the environment for a text pattern in their tag content and shows the
 * hits as a list or as a tree under their types. search() reads the form, clears foundObjects and
 * builds optional path and object-type filters. It first checks the unsaved items from
 * ModificationInfo locally, then starts a deferred LIKE query for the rest, skipping ids already
 * judged locally. The tree shows visibleElements, which the toggle redirects between the bare hits
 * and the hits plus their ancestor types. Each change to foundObjects updates the status bar
 * count, and a double-click passes the object on to an external selector.
 */
package solvitix.tools.search;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import solvitix.gui.FormsPane;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Language;
import solvitix.util.ModificationInfo;
import solvitix.util.Shared;

import palio.application.gui.CommonTree;
import palio.application.gui.CommonUIManager;
import palio.application.gui.Control;
import palio.application.gui.Swing;
import palio.application.util.Messages;
import palio.services.designer.PalioMetaData;

import torn.delegate.Getter;
import torn.delegate.SelectionDelegate;
import torn.gui.ExtendedAction;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.Query;
import torn.omea.framework.core.QueryMonitor;
import torn.omea.framework.core.QueryResult;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.models.OmeaModels;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.EventDispatcherQueryMonitor;
import torn.omea.gui.functions.Functions;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.presentation.CompoundPresentation;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.models.sets.CompoundSetModel;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.RecursiveAccessedSetModel;
import torn.omea.gui.models.sets.RedirectedSetModel;
import torn.omea.gui.models.sets.StaticOmeaSetModel;
import torn.omea.gui.models.trees.SetBasedTreeModel;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.selectors.TreeSelector;
import torn.omea.gui.swing.ObjectTransferBorder;
import torn.omea.gui.swing.SwingModels;
import torn.omea.utils.OmeaLogger;
import torn.util.GenericActionListener;
import torn.util.Property;
import torn.util.ResourceManager;

public class ObjectsFinder extends FormsPane
{
    /**
     * Result set that both search passes fill; it also carries the transfer lifecycle (started,
     * failed, completed) and feeds the status bar count.
     */
    private final StaticOmeaSetModel foundObjects;
    /**
     * Set the tree is built from; the tree-view toggle switches it between the found objects alone
     * and the found objects plus their type folders.
     */
    private final RedirectedSetModel<OmeaObjectId> visibleElements;
    private final TreeSelector selector;
    private final ModificationInfo modificationInfo;
    private final PalioEnvironment env;
    private final JToggleButton treeView;
    private final Control objectType;

    public ObjectsFinder(PalioEnvironment env, ModificationInfo modificationInfo) {
        super(Language.getText("objects.find-frame.title"));

        this.modificationInfo = modificationInfo;
        this.env = env;
        foundObjects = new StaticOmeaSetModel(env.context(), "objects");
        visibleElements = new RedirectedSetModel<OmeaObjectId>(
            Spaces.union(
                Spaces.omeaPool(PalioMetaData.types()),
                Spaces.omeaPool(PalioMetaData.objects())
            )
        );

        // An object maps to its type through "type", and a type maps to its parent type through
        // "parent"; this gives the tree its hierarchy and the folder set its ancestors.
        final ObjectFunctionModel<OmeaObjectId, OmeaObjectId> parentElement = Functions.compound(
            env.objects.reference("type"), env.types.reference("parent")
        );

        // Label for each node: "code" for objects, "name" for types; the tree model pairs it with
        // an ascending comparator.
        final ObjectFunctionModel<OmeaObjectId, ?> nameElement = Functions.compound(
            env.objects.attribute("code"),
            env.types.attribute("name")
        );

        SetBasedTreeModel tree = new SetBasedTreeModel(
            visibleElements,
            parentElement,
            nameElement,
            Comparators.default_ascending
        );

        ObjectPresentation content = env.cachedPresentationForList(new String[]{"objects", "types"});
        CommonTree jTree = new CommonTree(tree, new ObjectChangesModel[]{content});
        // The root is hidden, so the top-level types are shown with handles to expand them.
        jTree.setShowsRootHandles(true);
        jTree.setRootVisible(false);
        jTree.setCellRenderer(SwingModels.createTreeRenderer(new CompoundPresentation(content)));
        ObjectTransferModel allTransfers = OmeaModels.compoundTransferModels(content, tree);

        selector = new TreeSelector(
            jTree,
            new ObjectTransferBorder(createScrollPane(jTree, 300, 200), allTransfers),
            tree,
            foundObjects
        );

        OmeaLogger.showTransferErrors(selector.getPane(), allTransfers);

        // Only object ids are forwarded on double-click; select() does nothing until setSelector
        // has been called.
        selector.setPopupHandler(new SelectorPopupHandler() {
            public void performDoubleClick(Object object) {
                if (object instanceof OmeaObjectId) {
                    select(object);
                }
            }
        });

        // Starts in flat mode, which matches the toggle's initial unselected state.
        visibleElements.setModel(foundObjects);
        treeView = CommonUIManager.createToggleToolBarButton(new ExtendedAction(
            new Property[]{
                new Property(Action.SHORT_DESCRIPTION, Language.getText("objects.find-frame.tree")),
                new Property(Action.SMALL_ICON, ResourceManager.getIcon("cool/tree.gif"))
            }
        ) {
            public void actionPerformed(ActionEvent e) {
                // In tree mode the folders are the types reached from the found objects through
                // parentElement, walked recursively in the types pool, so every hit appears under
                // its full type path.
                if (treeView.isSelected()) {
                    final RecursiveAccessedSetModel<OmeaObjectId> folders = new RecursiveAccessedSetModel<OmeaObjectId>(
                        foundObjects,
                        parentElement,
                        Spaces.omeaPool(PalioMetaData.types())
                    );

                    final CompoundSetModel<OmeaObjectId> objectsAndFolders =
                        new CompoundSetModel<OmeaObjectId>(false, foundObjects, folders);

                    visibleElements.setModel(objectsAndFolders);
                } else {
                    visibleElements.setModel(foundObjects);
                }
            }
        });

        // Enter anywhere in the focused window runs search(), the same as the button.
        searchInput.registerKeyboardAction(
            new GenericActionListener(this, "search"),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        searchButton = new JButton(Language.getText("objects.find-frame.search"));
        searchButton.addActionListener(new GenericActionListener(this, "search"));

        pathSelection = env.types.createComboBox();

        // Adapts the type combo box for the shared choice button: a type picked there is put into
        // the combo, and the combo's current item is given back as the current value.
        class Handler implements SelectionDelegate, Getter {
            public void objectSelected(Object object) {
                pathSelection.setSelectedItem(object);
            }

            public Object get() {
                return pathSelection.getSelectedItem();
            }
        }

        Handler handler = new Handler();
        pathSelector = Shared.createChoiceButton(env, "types", handler, handler);
        objectType = env.objectTypes.createChoiceField();

        setConfiguration("application.objects.finder");
    }

    /**
     * Wraps the count in the localized text, so 3 becomes that message with "3" filled in.
     */
    private static String formatObjectsFound(int number) {
        return Language.getText("objects.find-frame.objects-found", Integer.toString(number));
    }

    private void select(Object obj) {
        if (externalSelector != null) externalSelector.setSelectedItem(obj);
    }

    private Selector externalSelector;

    public void setSelector(Selector selector) {
        externalSelector = selector;
    }

    /**
     * With wildcards, % becomes ".*", _ becomes "." and a backslash makes the next character
     * literal, while everything else is quoted. For example, "a%b\_" turns into quote(a) .*
     * quote(b) quote(_). A lone trailing backslash is matched literally. find() looks for the
     * pattern anywhere in the content, which matches the %pattern% form of the database query.
     * DOTALL lets % span line breaks.
     */
    private static boolean checkContent(String content, String filterString, boolean caseSensitive, boolean useWildcards) {
        if (useWildcards) {
            StringBuffer regex = new StringBuffer();
            for (int i = 0; i < filterString.length(); i++) {
                char c = filterString.charAt(i);
                if (c == '\\' && i + 1 < filterString.length()) {
                    regex.append(Pattern.quote(String.valueOf(filterString.charAt(++i))));
                } else {
                    regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                }
            }
            return Pattern.compile(regex.toString(), Pattern.DOTALL | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)).matcher(content).find();
        }
        // Without wildcards the check is a plain substring test, and both sides are uppercased
        // when case does not matter.
        if (caseSensitive) {
            return content.indexOf(filterString) != -1;
        } else {
            return content.toUpperCase().indexOf(filterString.toUpperCase()) != -1;
        }
    }

    /**
     * Makes text literal inside a LIKE pattern by escaping backslash, % and _: "50%_x" becomes
     * "50\%\_x" and "a\b" becomes "a\\b".
     */
    private static String escapeWildcards(String str) {
        StringBuffer buf = new StringBuffer(str.length() + 10);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '\\') {
                buf.append("\\\\");
            } else if (c == '%') {
                buf.append("\\%");
            } else if (c == '_') {
                buf.append("\\_");
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    private final JCheckBox pathSearch = new JCheckBox(Language.getText("objects.find-frame.search-in-path"));
    private final JComboBox pathSelection;
    private final Component pathSelector;
    private final JTextField searchInput = new JTextField();
    private final JCheckBox caseSensitive = new JCheckBox(Language.getText("objects.find-frame.case-sensitive"), false);
    private final JCheckBox sqlSearch = new JCheckBox(Language.getText("objects.find-frame.sql-wildcards"));
    private final JCheckBox objectTypeSearch = new JCheckBox(Language.getText("objects.find-frame.search-in-object-types"));
    private final JButton searchButton;

    /**
     * Runs the whole search: it validates the input, resets the results, builds the filters,
     * matches modified items in memory, then starts the asynchronous database query that completes
     * the transfer.
     */
    public void search() {
        final String filterString = searchInput.getText();

        final boolean caseSensitive = this.caseSensitive.isSelected();
        final boolean useWildcards = sqlSearch.isSelected();

        // An empty pattern only shows a hint and puts the focus back, so the previous results stay
        // untouched.
        if (filterString.length() == 0) {
            Messages.showInfoMessage(this, Language.getText("objects.find-frame.input-anything"));
            searchInput.requestFocus();
            return;
        }

        // The transfer is opened here and closed later by the query monitor, or by the path-query
        // failure branch.
        foundObjects.transferStarted();
        foundObjects.setEmptyContent();

        // Modified items are matched against their unsaved local content. Database hits with the
        // same ids are dropped later, so each modified object is judged only by its local text.
        final Collection modifiedItems = modificationInfo.getModifiedItems();

        Query pathQuery = null;
        Query objectTypeQuery = null;

        // If path search is checked but no type is selected, no path filter is applied.
        if (pathSearch.isSelected()) {
            final OmeaObjectId root = (OmeaObjectId) pathSelection.getSelectedItem();
            if (root != null) {
                try {
                    // collect the selected type and all of its descendant types, level by level
                    final LinkedList<OmeaObjectId> typesToCheck = new LinkedList<OmeaObjectId>();
                    final LinkedList<OmeaObjectId> typesToQuery = new LinkedList<OmeaObjectId>();
                    typesToCheck.add(root);
                    typesToQuery.add(root);

                    QueryResult result;

                    // Breadth-first walk: each pass asks for the types whose parent is in
                    // typesToCheck, and that level becomes the next typesToCheck. The loop ends at
                    // the first empty level. For example, if root R has children A and B, and A
                    // has child C, the passes return A,B, then C, then nothing, leaving
                    // typesToQuery = R,A,B,C.
                    while (true) {
                        result = env.context().select(
                            Queries.refAccessOneOf(
                                PalioMetaData.types(),
                                "parent",
                                typesToCheck
                            )
                        );

                        if (!result.hasNext()) break;
                        OmeaObjectId childType;
                        childType = result.next().getId();
                        typesToCheck.clear();
                        typesToCheck.add(childType);
                        typesToQuery.add(childType);
                        while (result.hasNext()) {
                            childType = result.next().getId();
                            typesToCheck.add(childType);
                            typesToQuery.add(childType);
                        }
                    }

                    // Restricts the search to objects whose type is one of the collected types.
                    pathQuery = Queries.refAccessOneOf(
                        PalioMetaData.objects(),
                        "type",
                        typesToQuery
                    );

                } catch (OmeaException e) {
                    // If the type walk fails, the transfer is marked failed and the search stops
                    // with an empty result.
                    foundObjects.transferFailed();
                    foundObjects.transferError(e);
                    return;
                }
            }
        }

        // The object-type filter is used only when its box is checked and a value is chosen.
        if(objectTypeSearch.isSelected() && this.objectType.getValue() != null) {
            objectTypeQuery = Queries.refAccess(
                PalioMetaData.objects(),
                "object-type",
                (OmeaObjectId)this.objectType.getValue()
            );
        }

        // Combines whichever filters exist, or null if there are none. For a modified item, the
        // filter is tested by selecting that single id ANDed with the filter.
        final Query filter = objectTypeQuery == null ? pathQuery : pathQuery == null ? objectTypeQuery : Queries.and(pathQuery, objectTypeQuery);
        for (Iterator it = modifiedItems.iterator(); it.hasNext();){
            OmeaObjectId modifiedObjectKey = (OmeaObjectId)it.next();
            String content = (String)modificationInfo.getItemContent(modifiedObjectKey);
            try {
                // Items with null content are skipped. An error on one item is reported and the
                // loop moves on to the rest.
                if (content != null && checkContent(content, filterString, caseSensitive, useWildcards)
                    && (filter == null || env.context().select(Queries.and(Queries.is(modifiedObjectKey), filter)).hasNext())) foundObjects.addObject(modifiedObjectKey);
            } catch (OmeaException e) {
                foundObjects.transferError(e);
            }
        }

        // Matches objects whose referenced tag has matching content. Without wildcards the text is
        // escaped first, so "a_b" is sent as "%a\_b%".
        final Query likeQuery = Queries.isLike(
            OmeaFunctions.attribute(
                "content",
                OmeaFunctions.reference(
                    env.objects.pool(),
                    "tag"
                )
            ),
            '%' + (useWildcards ? filterString : escapeWildcards(filterString)) + '%',
            caseSensitive
        );

        // The query amounts to likeQuery ANDed with whichever of the path and object-type filters
        // are set, so it matches the same filter applied to modified items. It runs later, and its
        // results come through EventDispatcherQueryMonitor.
        env.context().selectLater(
            objectTypeQuery == null ?
            pathQuery == null ? likeQuery : Queries.and(pathQuery, likeQuery) :
            Queries.and(pathQuery == null ? likeQuery : Queries.and(pathQuery, likeQuery), objectTypeQuery),

            new EventDispatcherQueryMonitor(
                new QueryMonitor() {
                    public void performObject(OmeaObject object){
                        // Ids found among the modified items were already decided by their local
                        // content, so they are not added again here.
                        if (!modifiedItems.contains(object.getId())) {
                            foundObjects.addObject(object.getId());
                        }
                    }

                    // A query error ends the transfer as failed, but the objects already added
                    // remain.
                    public void queryError(OmeaException error){
                        foundObjects.transferFailed();
                        foundObjects.transferError(error);
                    }

                    public void queryCompleted(){
                        foundObjects.transferCompleted();
                    }
                }
            )
        );
    }

    /**
     * Its text is filled in and kept up to date by createStatusPane.
     */
    private final JLabel statusBar = hintLabel("", true);

    protected void clear() {
        foundObjects.setEmptyContent();
    }

    /**
     * The count starts at 0, and any insert, removal or content change re-reads the size. Each
     * call adds another listener.
     */
    private Component createStatusPane() {
        statusBar.setText(formatObjectsFound(0));
        foundObjects.addObjectSetListener(new ObjectSetListener<OmeaObjectId>() {
            public void contentChanged() {update();}
            public void objectInserted(OmeaObjectId object) {update();}
            public void objectRemoved(OmeaObjectId object) {update();}

            public void update() {
                statusBar.setText(formatObjectsFound(foundObjects.getObjectCount()));
            }
        });
        return statusBar;
    }

    /**
     * Five columns: label, gap, growing field, gap and button. A span of 5 fills the whole row.
     * The "fill:default:grow" row gives the tree pane all the extra height.
     */
    @Override
    public DefaultFormBuilder defineLayout() {
        final DefaultFormBuilder formBuilder = new DefaultFormBuilder(
            new FormLayout(
                "left:p, 4dlu, 100dlu:grow, 8dlu, p",
                ""
            )
        );

        formBuilder.append(Language.getText("objects.find-frame.search-pattern"));
        formBuilder.append(searchInput);
        formBuilder.append(searchButton);
        formBuilder.nextLine();

        formBuilder.append(pathSearch);

        formBuilder.append(pathSelection);
        formBuilder.append(pathSelector);
        formBuilder.nextLine();

        formBuilder.append(objectTypeSearch);
        formBuilder.append(objectType.getPane());
        formBuilder.nextLine();

        // The check boxes and toolbar each take a full row, so they span all five columns.
        formBuilder.append(caseSensitive, 5);
        formBuilder.nextLine();

        formBuilder.append(sqlSearch, 5);
        formBuilder.nextLine();

        formBuilder.append(
            Swing.toolBar(
                false, treeView
            ),
            5
        );
        formBuilder.nextLine();

        formBuilder.appendRow("fill:default:grow");

        formBuilder.append(selector.getPane(), 5);
        formBuilder.nextLine();

        formBuilder.append(createStatusPane(), 5);

        return formBuilder;
    }
}
