/*
 * Builds the navigator panel, which shows project types with their pages, objects and privs either
 * as a tree or as a dual table view, under a toolbar of toggle buttons whose states are persisted
 * in the global configuration. A compound set model always holds the types, and refreshView
 * switches the pages, objects and privs models on or off. That model feeds a NavigatorTree
 * together with a compound parent function, a title function yielding SortableData and a
 * comparator that orders those values. Context menus are built per click by createMenuForObject,
 * which creates each action lazily, keeps it in a field and rebinds it to the clicked item every
 * time. setUsages and setEditorContext later plug colour and bold-style functions into the
 * per-pool presentations, and setEditorContext also reports edited object ids to version control.
 */
package solvitix.navigator;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.editor.features.semantic.ShowModelTreeAction;
import solvitix.gui.GenericComponents;
import solvitix.modules.ObjectManager;
import solvitix.modules.object.ObjectEditContext;
import solvitix.navigator.actions.DeleteOmeaAction;
import solvitix.navigator.actions.ExportTypeToPortalFileAction;
import solvitix.navigator.actions.MoveElementAction;
import solvitix.navigator.actions.SaveObjectIntoDatabase;
import solvitix.navigator.actions.ShowObjectHistoryAction;
import solvitix.navigator.mvc.CreateControllerPageAction;
import solvitix.project.Session;
import solvitix.types.palio.ObjectTypes;
import solvitix.types.palio.Objects;
import solvitix.types.palio.Pages;
import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;
import solvitix.types.palio.Privs;
import solvitix.types.palio.Types;
import solvitix.types.palio.extra.NavigatorElementPresentation;
import solvitix.util.Language;
import solvitix.util.configuration.DesignerConfiguration;

import palio.application.Home;
import palio.application.gui.CommonUIManager;
import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;

import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.ComponentFactory;
import torn.omea.gui.ObjectSpace;
import torn.omea.gui.functions.DynamicFunction;
import torn.omea.gui.functions.Functions;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.presentation.CompoundPresentation;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.models.sets.CachedObjectSet;
import torn.omea.gui.models.sets.CompoundSetModel;
import torn.omea.gui.models.sets.ObjectSetListener;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.trees.ObjectTreeModel;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.selectors.TreeSelector;
import torn.omea.utils.TimeoutExecutor;
import torn.util.CollectionUtils;
import torn.util.Property;
import torn.util.ResourceManager;

/**
 * The constructor must finish building the toolbar and the tree before its final refreshView call,
 * because refreshView reads the toolbar through showTable's parent and calls setView on the tree.
 */
public class Navigator
{

    /**
     * Returns the wrapping selector, whose pane holds the toolbar above the tree, not the bare
     * NavigatorTree.
     */
    public Selector getSelector()
    {
        return this.publicSelector;
    }

    private final ObjectManager objectManager;
    private final PalioEnvironment environment;
    // Selector exposed to others, wrapping the tree pane together with the toolbar
    private final Selector publicSelector;
    // The implementation itself
    private final NavigatorTree selector;
    /**
     * The four per-pool presentations are kept as fields so that setUsages and setEditorContext
     * can later swap their colour and style functions; the compound presentation below delegates
     * to them.
     */
    private final NavigatorElementPresentation typePresentation;
    private final NavigatorElementPresentation pagePresentation;
    private final NavigatorElementPresentation objectPresentation;
    private final NavigatorElementPresentation privPresentation;
    private final AbstractPresentation<OmeaObjectId> presentation;
    private final JToggleButton showPages;
    private final JToggleButton showObjects;
    private final JToggleButton showPrivs;
    private final JToggleButton showTable;
    private final JToggleButton showAllDescendants;
    /**
     * Only the types model is passed in at construction; refreshView toggles visibility of the
     * pages, objects and privs models on this set, and the toolbar refresh action is bound to it.
     */
    private final CompoundSetModel<OmeaObjectId> fullSet;
    /**
     * Maps each id to a SortableData pairing the id with its current title; the tree uses it as
     * the sort key together with sortableDataComparator.
     */
    private final DynamicFunction<OmeaObjectId, SortableData> title;

    /**
     * When true, the popup omits the create submenu, edit/move/delete, the set-as-default tool and
     * the element-history item.
     */
    private boolean readOnly; // True if navigator will be in read only state
    private final SemanticAnalyzer semanticAnalyzer;
    /**
     * The create actions are built on the first popup that needs them and then reused; each popup
     * calls setParent with the clicked item before adding them.
     */
    private Types.CreateTypeAction createTypeAction;
    private Pages.CreatePageAction createPageAction;
    private Pages.CreatePageWithObjectAction createPageWithObjectAction;
    private Privs.CreatePrivAction createPrivAction;
    private Objects.CreateObjectAction createObjectAction;
    private Objects.CreateGroovyClassAction createGroovyClassAction;


    public Navigator(ObjectManager objectManager, SemanticAnalyzer semanticAnalyzer, boolean readOnly)
    {
        this.readOnly = readOnly;
        this.objectManager = objectManager;
        this.environment = objectManager.getSession().palio();
        this.semanticAnalyzer = semanticAnalyzer;


        fullSet = new CompoundSetModel<>(true, new ObjectSetModel[] {
                environment.types.all() });


        // Types point to their parent type and every page, object and priv points to its owning
        // type through the "type" reference, so all elements nest under types in the tree.
        ObjectFunctionModel<OmeaObjectId, OmeaObjectId> parent = Functions.compound(
                environment.types.reference("parent"),
                environment.objects.reference("type"),
                environment.pages.reference("type"),
                environment.privs.reference("type")
                );

        // These casts require each pool to return a NavigatorElementPresentation from
        // cachedPresentationForTree; any other presentation class throws ClassCastException here.
        pagePresentation = (NavigatorElementPresentation)environment.pages.cachedPresentationForTree();
        objectPresentation = (NavigatorElementPresentation)environment.objects.cachedPresentationForTree();
        privPresentation = (NavigatorElementPresentation)environment.privs.cachedPresentationForTree();
        typePresentation = (NavigatorElementPresentation)environment.types.cachedPresentationForTree();

        // Combines the four pool presentations so a single presentation can give titles for ids
        // from any pool, which the title function relies on.
        presentation = new CompoundPresentation<>(
                new ObjectPresentation[] { typePresentation, objectPresentation,
                        pagePresentation, privPresentation });

        // getResult builds a fresh SortableData on each call; because SortableData equality covers
        // both id and title, a renamed element yields an unequal value.
        this.title = new DynamicFunction<OmeaObjectId, SortableData>()
        {
            public ObjectSpace getParameterSpace()
            {
                return Spaces.javaClass(OmeaObjectId.class);
            }
            @Override
            public SortableData getResult(OmeaObjectId object) throws ResultUnavailableException
            {
                return new SortableData(object, presentation.getTitle(object));
            }
        };

        // Forwarding title changes from every pool into the title function makes the tree re-read
        // titles and re-sort when an element is renamed.
        pagePresentation.extractTitle().addObjectChangesListener(title);
        objectPresentation.extractTitle().addObjectChangesListener(title);
        privPresentation.extractTitle().addObjectChangesListener(title);
        typePresentation.extractTitle().addObjectChangesListener(title);


        // Each view toggle's action only calls refreshView; connect ties the selection state to a
        // configuration key, with the given boolean as default, so the table view starts off and
        // the other toggles start on.
        this.showTable = CommonUIManager.createToggleToolBarButton(new ExtendedAction(
                new Property(Action.SHORT_DESCRIPTION, Language.getText("navigator.show-table")),
                new Property(Action.SMALL_ICON, ResourceManager.getIcon("cool/table.gif")))
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshView();
            }
        });
        Home.getGlobalConfiguration().connect(this.showTable, "application.navigator.show-table", false);

        this.showPages = CommonUIManager.createToggleToolBarButton(new ExtendedAction(
                new Property(Action.SHORT_DESCRIPTION, Language.getText("navigator.show-pages")),
                new Property(Action.SMALL_ICON, ResourceManager.getIcon("cool/page.png")))
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshView();
            }
        });
        Home.getGlobalConfiguration().connect(this.showPages, "application.navigator.show-pages", true);

        this.showObjects = CommonUIManager.createToggleToolBarButton(new ExtendedAction(
                new Property(Action.SHORT_DESCRIPTION, Language.getText("navigator.show-objects")),
                new Property(Action.SMALL_ICON, ObjectTypes.jPalioClassicIcon))
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshView();
            }
        });
        Home.getGlobalConfiguration().connect(this.showObjects, "application.navigator.show-objects", true);

        this.showPrivs = CommonUIManager.createToggleToolBarButton(new ExtendedAction(
                new Property(Action.SHORT_DESCRIPTION, Language.getText("navigator.show-privs")),
                new Property(Action.SMALL_ICON, ResourceManager.getIcon("cool/key.png")))
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshView();
            }
        });
        Home.getGlobalConfiguration().connect(this.showPrivs, "application.navigator.show-privs", true);



        // This button is left out of the toolbar array below; refreshView inserts it at index 1
        // only while the table view is selected and removes it otherwise.
        this.showAllDescendants = CommonUIManager.createToggleToolBarButton(new ExtendedAction(
                new Property(Action.SHORT_DESCRIPTION, Language.getText("navigator.show-all-descendants")),
                new Property(Action.SMALL_ICON, ResourceManager.getIcon("cool/descendants.gif")))
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshView();
            }
        });
        Home.getGlobalConfiguration().connect(this.showAllDescendants, "application.navigator.show-all-descendants", true);

        // Clicking runs an empty action here; the button's state is bound to the code-priority
        // setting through connect below.
        JToggleButton codePriority = CommonUIManager.createToggleToolBarButton(new ExtendedAction(
                new Property(Action.SHORT_DESCRIPTION, Language.getText("navigator.code-priority")),
                new Property(Action.SMALL_ICON, ResourceManager.getIcon("cool/a-b.gif")))
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        });
        DesignerConfiguration.codePriority().connect(codePriority);

        // showTable must stay first in this array, since refreshView inserts showAllDescendants at
        // index 1 right after it and locates the toolbar as showTable's parent.
        JToolBar tools = Swing.toolBar(
                false, new Object[] { this.showTable, "-",
                                      this.showObjects, this.showPages, this.showPrivs,
                "-", codePriority, "-",
                                      ActionBuilder.defaultRefreshAction(fullSet)});

        // -------------------------------------------------ADDING GENERIC SELECTOR
        this.selector = new NavigatorTree(fullSet, parent, title, sortableDataComparator, presentation, createPopupHandler());

        // The tree's own pane is wrapped with the toolbar above it, and a selector over that
        // combined pane is what getSelector hands out.
        publicSelector = ComponentFactory.replaceSelectorPane(selector, Swing.borderVertical(0, tools, selector.getPane(), null));

        // Applies the persisted toggle states to the set model and the view; this needs both the
        // toolbar and the selector to be built.
        refreshView();

    }

    /**
     * Re-applies the toggle states before moving focus into the tree.
     */
    public void requestFocus()
    {
        refreshView();
        selector.requestFocus();
    }

    /**
     * Syncs the toolbar, the visible pools and the view mode with the toggles: table plus
     * all-descendants gives DUAL_DEEP, table alone DUAL_FLAT, and no table gives TREE.
     */
    private void refreshView()
    {
        Container toolbar = this.showTable.getParent();

        // Acts only when the table toggle and the button's presence disagree; for example, table
        // selected while showAllDescendants is not in the toolbar gives true != false, so the
        // button is inserted, while matching states skip the relayout.
        if (this.showTable.isSelected() != (showAllDescendants.getParent() == toolbar))
        {
            if (this.showTable.isSelected())
            {
                toolbar.add(this.showAllDescendants, 1);
            }
            else
            {
                toolbar.remove(this.showAllDescendants);
            }
            // validate and repaint are needed so the toolbar lays out and redraws after a button
            // is added or removed at runtime.
            toolbar.validate();
            toolbar.repaint();
        }

        // Visibility of each pool model follows its toggle, so hiding pages removes them from the
        // compound set shown by the tree.
        this.fullSet.setModelVisible(environment.pages.all(), this.showPages.isSelected());
        this.fullSet.setModelVisible(environment.objects.all(), this.showObjects.isSelected());
        this.fullSet.setModelVisible(environment.privs.all(), this.showPrivs.isSelected());
        selector.setView(this.showTable.isSelected()
                ? (this.showAllDescendants.isSelected()
                ? NavigatorTree.View.DUAL_DEEP: NavigatorTree.View.DUAL_FLAT)
                : NavigatorTree.View.TREE);

    }

    /**
     * One delete action per pool, since each is built with that pool's PalioType; the map is
     * filled lazily in addEditMoveDeleteMenu.
     */
    private final HashMap<OmeaPool, DeleteOmeaAction> deleteActions = new HashMap<>(5);
    /**
     * Like the create actions, these are built on first use and rebound to the clicked item on
     * every popup.
     */
    private Types.EditTypeAction editTypeAction;
    private Pages.EditPageAction editPageAction;
    private Privs.EditPrivAction editPrivAction;
    private Objects.EditObjectAction editObjectAction;
    private MoveElementAction moveElementAction;
    private Pages.GoToBodyOrHeaderAction goToHeaderAction;
    private Pages.GoToBodyOrHeaderAction goToBodyAction;
    private Pages.SetAsDefaultPage setAsDefaultPageAction;
    private ExportTypeToPortalFileAction exportDirectory;
    private ExpandCollapseAction expandAll;
    private ExpandCollapseAction collapseAll;
    private CreateControllerPageAction createControllerPageAction;
    private ShowModelTreeAction showModelTree;
    private ShowObjectHistoryAction compareLastArchivedAction;
    private ShowObjectHistoryAction showHistoryAction;
    private ShowObjectHistoryAction compareLastRevisionAction;
    private SaveObjectIntoDatabase createRevisionAction;

    /**
     * Expands or collapses the whole tree of the selector given through setSelector, which must be
     * called before the action fires; createMenuForObject does so each time it builds a popup.
     */
    private class ExpandCollapseAction extends AbstractAction
    {
        private TreeSelector selector;
        private final boolean expand;

        private ExpandCollapseAction(String name, boolean expand)
        {
            super(name);
            this.expand = expand;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (this.expand)
            {
                GUIUtils.expandAll(selector.getControl());
            }
            else
            {
                ObjectTreeModel tree = selector.getMapper();
                // Collapses each top-level subtree through its path ROOT then child, so the first
                // level stays visible instead of the whole tree folding into the root.
                for (int i = 0, childCount = tree.getChildCount(ObjectTreeModel.ROOT); i < childCount; i++)
                {
                    GUIUtils.collapseAll(selector.getControl(),
                            new TreePath(new Object[] { ObjectTreeModel.ROOT, tree.getChild(ObjectTreeModel.ROOT, i) }));

                }

            }
        }

        public void setSelector(TreeSelector selector)
        {
            this.selector = selector;
        }
    }

    /**
     * Null selections are allowed, so a right click on empty space reaches createMenuForObject
     * with a null object; double clicks do nothing here.
     */
    private SelectorPopupHandler<Object> createPopupHandler()
    {
        return new SelectorPopupHandler<Object>()
        {
            public JPopupMenu createMenuForObject(Object object, Selector selector, Point location)
            {
                return Navigator.this.createMenuForObject(object, selector);
            }
            public void performDoubleClick(Object object)
            {
            }
            public boolean isNullAllowed()
            {
                return true;
            }
        };
    }

    /**
     * Builds the menu section by section: create, edit/move/delete, team, export, go-to, tools,
     * tree and model view. The separator flag records whether an earlier section was added, so a
     * divider goes only between sections.
     */
    private JPopupMenu createMenuForObject(Object object, Selector selector)
    {
        JPopupMenu popup = new JPopupMenu();
        OmeaObjectId item = (OmeaObjectId)object;
        // pool is null when the click was on empty space, which the later checks treat like a type
        // for the create and export sections.
        String pool = item == null ? null : item.getPool().getId();
        boolean separator = false;
        // The create submenu appears only in a writable tree and only on a type or on empty space;
        // on empty space it offers just type creation.
        if (!readOnly && selector instanceof TreeSelector
                && (pool == null || pool.equals("types")))
        {
            JMenu createItemPopup = new JMenu(Language.getText("navigator.create-item.menu"));
            popup.add(createItemPopup);
            separator = true;
            if (this.createTypeAction == null)
            {
                this.createTypeAction = environment.types.new CreateTypeAction(this.selector.getPane());
                this.createTypeAction.putValue(Action.NAME, environment.types.lang("single"));
            }
            // A null item makes the new type top-level; a type item makes it a child of that type.
            this.createTypeAction.setParent(item);
            createItemPopup.add(this.createTypeAction);

            // Pages, privs, objects, Groovy classes and controller pages can only be created under
            // an existing type, so they are skipped on empty space.
            if (object != null)
            {
                createItemPopup.addSeparator();

                if (this.createPageAction == null)
                {
                    this.createPageAction = environment.pages.new CreatePageAction(this.selector.getPane());
                    this.createPageAction.putValue(Action.NAME, environment.pages.lang("single"));
                }
                this.createPageAction.setParent(item);
                createItemPopup.add(this.createPageAction);

                if (this.createPageWithObjectAction == null)
                {
                    this.createPageWithObjectAction = environment.pages.new CreatePageWithObjectAction(this.selector.getPane());
                    this.createPageWithObjectAction.putValue(Action.NAME, environment.pages.lang("with-object"));
                }
                this.createPageWithObjectAction.setParent(item);
                createItemPopup.add(this.createPageWithObjectAction);

                if (this.createPrivAction == null)
                {
                    this.createPrivAction = environment.privs.new CreatePrivAction(this.selector.getPane());
                    this.createPrivAction.putValue(Action.NAME, environment.privs.lang("single"));
                }
                this.createPrivAction.setParent(item);
                createItemPopup.add(this.createPrivAction);


                if (this.createObjectAction == null)
                {
                    this.createObjectAction = environment.objects.new CreateObjectAction(this.selector.getPane());
                    this.createObjectAction.putValue(Action.NAME, environment.objects.lang("single"));
                }
                this.createObjectAction.setParent(item);
                createItemPopup.add(this.createObjectAction);

                createItemPopup.addSeparator();

                if (this.createGroovyClassAction == null)
                {
                    this.createGroovyClassAction = environment.objects.new CreateGroovyClassAction(this.selector.getPane());
                    this.createGroovyClassAction.putValue(Action.NAME, environment.objects.lang("groovy-class"));
                }
                this.createGroovyClassAction.setParent(item);
                createItemPopup.add(this.createGroovyClassAction);


                if (this.createControllerPageAction == null)
                {
                    this.createControllerPageAction  = new CreateControllerPageAction(this.environment, this.selector.getPane());
                    this.createControllerPageAction.putValue(Action.NAME, Language.getText("mvc.create-controller-action-name"));
                }
                this.createControllerPageAction.setParent(item);
                createItemPopup.add(this.createControllerPageAction);
            }
        }
        // Edit, move and delete need a concrete item and a writable navigator.
        if (item != null && !readOnly)
        {
            if (separator)
            {
                popup.addSeparator();
            }
            addEditMoveDeleteMenu(popup, item);
            separator = true;
        }
        if (separator)
        {
            popup.addSeparator();
        }

        // The team menu is added for every click, including empty space and read-only mode.
        final JMenu compareMenu = new JMenu(Language.getText("versioning.team"));
        popup.add(compareMenu);

        if(createRevisionAction == null)
        {
            createRevisionAction = new SaveObjectIntoDatabase(environment, this.selector.getPane());
            createRevisionAction.putValue(Action.NAME, Language.getText("versioning.create-revision"));
        }
        // The revision action is rebound to the current item, which may be null for an empty-space
        // click.
        createRevisionAction.setItem(item);
        compareMenu.add(createRevisionAction);
        compareMenu.addSeparator();

        addTeamMenu(compareMenu.getPopupMenu(), item);



        // Set to true because the team menu was just added, so the export section that follows is
        // always separated from it.
        separator = true;
        // Export is offered on types and empty space, in read-only mode as well.
        if (selector instanceof TreeSelector
                && (pool == null || pool.equals("types")))
        {
            if (separator)
            {
                popup.addSeparator();
            }
            addExportDirectoryMenu(popup, item);
            separator = true;
        }

        if (item != null)
        {
            if (separator)
            {
                popup.addSeparator();
                separator = false;
            }
            JMenu goToMenu = new JMenu(Language.getText("navigator.go-to.menu"));
            // Header and body jumps exist only for pages.
            if (item.getPool().getId().equals("pages"))
            {
                if (this.goToHeaderAction == null)
                {
                    goToHeaderAction = environment.pages.new GoToBodyOrHeaderAction(this.selector, true);
                    goToHeaderAction.putValue(Action.NAME, Language.getText("pages.header"));
                }
                goToHeaderAction.setItem(item);

                if (this.goToBodyAction == null)
                {
                    goToBodyAction = environment.pages.new GoToBodyOrHeaderAction(this.selector, false);
                    goToBodyAction.putValue(Action.NAME, Language.getText("pages.body"));
                }
                goToBodyAction.setItem(item);
                goToMenu.add(goToHeaderAction);
                goToMenu.add(goToBodyAction);
                goToMenu.addSeparator();
            }
            if (!readOnly)
            {
                goToMenu.add(GenericComponents.createShowElementHistoryMenuItem((Session)environment.getSession(), selector));
            }
            // The go-to menu is added only when it has entries; for a read-only non-page item it
            // stays empty and is dropped.
            if (goToMenu.getPopupMenu().getComponentCount() > 0)
            {
                popup.add(goToMenu);
                separator = true;
            }
        }
        // Setting a default page is offered only on pages in writable mode.
        if (!readOnly && (pool != null && pool.equals("pages")))
        {
            if (separator)
            {
                popup.addSeparator();
                separator = false;
            }
            JMenu toolsMenu = new JMenu(Language.getText("navigator.tools"));
            if (setAsDefaultPageAction == null)
            {
                setAsDefaultPageAction = environment.pages.new SetAsDefaultPage();
                setAsDefaultPageAction.putValue(Action.NAME, Language.getText("pages.set-as-default-page"));
            }
            setAsDefaultPageAction.setItem(item);
            toolsMenu.add(setAsDefaultPageAction);
            popup.add(toolsMenu);
            separator = true;
        }
        if (selector instanceof TreeSelector)
        {
            if (separator)
            {
                popup.addSeparator();
                separator = false;
            }

            JMenu treeMenu = new JMenu(Language.getText("navigator.tree.menu"));
            // expandAll and collapseAll are always created together, so checking one of them is
            // enough.
            if (this.expandAll == null)
            {
                expandAll = new ExpandCollapseAction(Language.getText("navigator.tree.expand-all"), true);
                collapseAll = new ExpandCollapseAction(Language.getText("navigator.tree.collapse-all"), false);
            }
            // Both actions are rebound to the selector that raised this popup, so they act on the
            // tree that was clicked.
            this.expandAll.setSelector((TreeSelector)selector);
            this.collapseAll.setSelector((TreeSelector)selector);
            treeMenu.add(this.expandAll);
            treeMenu.add(this.collapseAll);
            popup.add(treeMenu);


        }

        // The model-tree view is offered only for objects, using the semantic analyzer's model
        // generation engine for the current item.
        if(item != null && item.getPool().getId().equals("objects"))
        {
            if(separator)
            {
                popup.addSeparator();
            }

            if(showModelTree == null)
            {
                showModelTree = new ShowModelTreeAction(this.selector.getPane());
            }

            showModelTree.setActualItem(item, semanticAnalyzer.getPalioModelGenerationEngine());
            showModelTree.putValue(Action.NAME, Language.getText("semantic.showModel"));
            popup.add(showModelTree);
        }
        return popup;
    }

    /**
     * The edit action depends on the pool; an id from any other pool gets no edit entry but still
     * gets move and delete.
     */
    private void addEditMoveDeleteMenu(JPopupMenu popup, OmeaObjectId item)
    {
        String pool = item.getPool().getId();

        if (pool.equals("types"))
        {
            if (this.editTypeAction == null)
            {
                this.editTypeAction = environment.types.new EditTypeAction(this.selector.getPane());
                this.editTypeAction.putValue(Action.NAME, CommonsLanguage.getText("generics.edit") + "...");
            }
            this.editTypeAction.setItem(item);
            popup.add(this.editTypeAction);
        }
        else if (pool.equals("pages"))
        {
            if (this.editPageAction == null)
            {
                this.editPageAction = environment.pages.new EditPageAction(this.selector.getPane());
                this.editPageAction.putValue(Action.NAME, CommonsLanguage.getText("generics.edit") + "...");
            }
            this.editPageAction.setItem(item);
            popup.add(this.editPageAction);
        }
        else if (pool.equals("privs"))
        {
            if (this.editPrivAction == null)
            {
                this.editPrivAction = environment.privs.new EditPrivAction(this.selector.getPane());
                this.editPrivAction.putValue(Action.NAME, CommonsLanguage.getText("generics.edit") + "...");
            }
            this.editPrivAction.setItem(item);
            popup.add(this.editPrivAction);
        }
        else if (pool.equals("objects"))
        {
            if (this.editObjectAction == null)
            {
                this.editObjectAction = environment.objects.new EditObjectAction(this.selector.getPane());
                this.editObjectAction.putValue(Action.NAME, CommonsLanguage.getText("generics.edit") + "...");
            }
            this.editObjectAction.setItem(item);
            popup.add(this.editObjectAction);
        }

        if (this.moveElementAction == null)
        {
            this.moveElementAction = new MoveElementAction(this.environment, this.selector.getPane());
            this.moveElementAction.putValue(Action.NAME, CommonsLanguage.getText("generics.move") + "...");
        }
        this.moveElementAction.setItem(item);
        popup.add(this.moveElementAction);


        // Delete actions are cached per pool object; on a miss the pool's type is looked up by
        // pool id and must be a PalioType.
        DeleteOmeaAction deleteAction = deleteActions.get(item.getPool());
        if (deleteAction == null)
        {
            PalioType type = (PalioType)environment.getType(pool);
            deleteAction = new DeleteOmeaAction(environment, type, this.selector.getPane());
            deleteAction.putValue(Action.NAME, CommonsLanguage.getText("generics.delete"));
            this.deleteActions.put(item.getPool(), deleteAction);
        }
        deleteAction.setItem(item);
        popup.add(deleteAction);
    }

    /**
     * The export root is the clicked type, or null when the click was on empty space.
     */
    private void addExportDirectoryMenu(JPopupMenu popup, OmeaObjectId item)
    {
        if (exportDirectory == null)
        {
            exportDirectory = new ExportTypeToPortalFileAction(environment, selector.getPane());
        }
        exportDirectory.setRoot(item);
        popup.add(exportDirectory);
    }

    /**
     * Adds the three history and compare actions only for objects; for other pools or a null item
     * the team menu holds just the create-revision entry.
     */
    public void addTeamMenu(final JPopupMenu compareMenu, final OmeaObjectId item)
    {

        if(item != null && item.getPool().getId().equals("objects"))
        {


            if(compareLastArchivedAction == null)
            {
                compareLastArchivedAction = new ShowObjectHistoryAction(
                        ShowObjectHistoryAction.ActionVariant.COMPARE_LAST_ARCHIVED,
                        objectManager,
                        environment,
                        selector.getPane());
                compareLastArchivedAction.putValue(Action.NAME, Language.getText("versioning.compare-with-head"));
            }

            if(compareLastRevisionAction == null)
            {
                compareLastRevisionAction = new ShowObjectHistoryAction(
                        ShowObjectHistoryAction.ActionVariant.COMPARE_LAST_REVISION,
                        objectManager,
                        environment,
                        selector.getPane());
                compareLastRevisionAction.putValue(Action.NAME, Language.getText("versioning.compare-with-last-revision"));
            }

            if(showHistoryAction == null)
            {
                showHistoryAction = new ShowObjectHistoryAction(
                        ShowObjectHistoryAction.ActionVariant.SHOW_HISTORY,
                        objectManager,
                        environment,
                        selector.getPane());
                showHistoryAction.putValue(Action.NAME, Language.getText("versioning.compare-with-other-version"));
            }


            // The same action instances are added and then rebound with setItem, so each popup's
            // entries act on the item just clicked.
            compareMenu.add(compareLastArchivedAction);
            compareMenu.add(compareLastRevisionAction);
            compareMenu.add(showHistoryAction);
            showHistoryAction.setItem(item);
            compareLastArchivedAction.setItem(item);
            compareLastRevisionAction.setItem(item);
        }
    }

    /**
     * The value produced by the title function, carrying the id for tie-breaking in the
     * comparator; equals and hashCode dereference both object and title.
     */
    private static class SortableData
    {
        public SortableData(OmeaObjectId object, String title)
        {
            this.object = object;
            this.title = title;
        }
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            final SortableData that = (SortableData)o;

            return this.object.equals(that.object) && this.title.equals(that.title);
        }

        public int hashCode()
        {
            // Combines the same two fields that equals compares, keeping equal values on equal
            // hash codes.
            return title.hashCode()+ object.hashCode();
        }

        private final OmeaObjectId object;
        private final String title;
    }

    /**
     * Orders types before every other pool, then by title ignoring case, then by exact title, then
     * by pool rank, then by numeric key. For example, a page titled "Alpha" and an object titled
     * "alpha" tie ignoring case, then compareTo puts "Alpha" first since 'A' is 65 and 'a' is 97.
     */
    private final static Comparator<SortableData> sortableDataComparator = new Comparator<SortableData>()
    {
        // Rank used when two non-type elements have identical titles: pages before objects before
        // privs.
        private final String[] pools = new String[] { "types", "pages", "objects", "privs"};
        public int compare(SortableData o1, SortableData o2)
        {
            if (o1.object.getPool().getId().equals("types")
                    != o2.object.getPool().getId().equals("types"))
            {
                // For example, a type compared with a page returns -1, whatever their titles.
                return o1.object.getPool().getId().equals("types") ? -1 : 1;
            }
            // When one title is null, the element with a title sorts first; two null titles
            // compare equal and fall through to the next step.
            int result = o1.title != null && o2.title != null ? o1.title.compareToIgnoreCase(o2.title) :
                    o1.title != null ? -1 : o2.title != null ? 1 : 0;
            if (result != 0)
            {
                return result;
            }

            result = o1.title != null && o2.title != null ? o1.title.compareTo(o2.title) :
                    o1.title != null ? -1 : o2.title != null ? 1 : 0;
            if (result != 0)
            {
                return result;
            }

            // CollectionUtils.indexOf is given the pool id; the assert below checks that the id is
            // among the four ranked pools.
            int i1 = CollectionUtils.indexOf(pools, o1.object.getPool().getId());
            int i2 = CollectionUtils.indexOf(pools, o2.object.getPool().getId());
            assert i1 != -1 && i2 != -1;
            if (i1 < i2)
            {
                return -1;
            }
            if (i1 > i2)
            {
                return 1;
            }
            // The final tie-break casts both keys to Long, so ids from pools with other key types
            // would throw ClassCastException here.
            return ((Long)o1.object.getKey()).compareTo((Long)o2.object.getKey());
        }
    };

    /**
     * Colours pages contained in the given pages set blue in the navigator by replacing the page
     * presentation's colour function.
     */
    public void setUsages(final ObjectSetModel<OmeaObjectId> pages,
                          final ObjectSetModel<OmeaObjectId> tasks)
    {
        // The set is wrapped in a cache so that contains checks during painting go to the cached
        // copy.
        final ObjectSetModel<OmeaObjectId> cachedPages = new CachedObjectSet<>(pages);

        // Colour function that also listens to the cached set, so each inserted or removed page
        // triggers objectChanged and is repainted with its new colour.
        class PageUsages extends DynamicFunction<OmeaObjectId, Color> implements ObjectSetListener
        {
            public ObjectSpace getParameterSpace()
            {
                return environment.pages.space();
            }
            public Color getResult(OmeaObjectId object)
            {
                // A null colour is returned for pages outside the set.
                return cachedPages.contains(object) ? Color.BLUE : null;
            }

            /**
             * Whole-content changes trigger no notification here; only single insertions and
             * removals do.
             */
            public void contentChanged()
            {
            }

            public void objectInserted(Object object)
            {
                objectChanged(object);
            }

            public void objectRemoved(Object object)
            {
                objectChanged(object);
            }
        }

        PageUsages pageHighlight = new PageUsages();
        cachedPages.addObjectSetListener(pageHighlight);
        this.pagePresentation.setColor(pageHighlight);
    }

    /**
     * Makes items with unsaved changes in the given edit context show in bold and reports the
     * edited object ids to version control through two TimeoutExecutor instances.
     */
    public void setEditorContext(final ObjectEditContext context)
    {
        class ObjectModification
                extends ObjectChangesSupport<OmeaObjectId>
                implements ChangeListener, TimeoutExecutor.Task
        {
            /**
             * Both executors receive every change event in stateChanged; the keep-alive one also
             * re-queues itself after each run.
             */
            private final TimeoutExecutor asynchronousEditionStatusSender;
            private final TimeoutExecutor asynchronousEditionStatusKeepAliveSender;

            /**
             * Starts empty so the first stateChanged treats every modified item as newly modified.
             */
            private Collection<OmeaObjectId> currentlyModifiedObjects = Collections.emptyList();


            ObjectModification()
            {
                super(Spaces.javaClass(OmeaObjectId.class));
                asynchronousEditionStatusSender = new TimeoutExecutor(50, this);
                asynchronousEditionStatusKeepAliveSender = new TimeoutExecutor(2400000, new TimeoutExecutor.Task()
                {
                    public void performObjects(Collection objects) throws Throwable
                    {
                        ObjectModification.this.performObjects(objects);
                        // Re-arm the keep-alive so the edition status is sent again later
                        asynchronousEditionStatusKeepAliveSender.addObject("KEEP_ALIVE");
                    }
                });
            }


            public void stateChanged(ChangeEvent e)
            {
                asynchronousEditionStatusSender.addObject(e);
                asynchronousEditionStatusKeepAliveSender.addObject(e);

                // Collects ids whose modified state flipped. For example, previous {A, B} and
                // current {B, C} give C, newly modified, and A, no longer modified; B is unchanged
                // and fires nothing.
                Collection<OmeaObjectId> modificationStateChanges = new ArrayList<>(3);
                Collection newModifiedObjects = context.getModifiedItems();
                for(Object object : newModifiedObjects)
                {
                    OmeaObjectId id = (OmeaObjectId) object;
                    if (!currentlyModifiedObjects.contains(id))
                    {
                        modificationStateChanges.add(id);
                    }
                }
                for (OmeaObjectId id : currentlyModifiedObjects)
                {
                    if (!context.isItemModified(id))
                    {
                        modificationStateChanges.add(id);
                    }
                }

                // The context's collection becomes the baseline for the next comparison.
                currentlyModifiedObjects = newModifiedObjects;

                // Notifying these ids makes every registered style function re-evaluate them,
                // switching bold on or off.
                for (OmeaObjectId objectId : modificationStateChanges)
                {
                    objectChanged(objectId);
                }
            }


            /**
             * Ignores the queued objects and sends the context's full modified list each time, so
             * batched events result in a single report.
             */
            public void performObjects(Collection objects) throws Throwable
            {
                try
                {
                    // The TreeSet sorts the keys and drops duplicates; each item must be a
                    // SimplePool.Id with a Long key.
                    Set<Long> ids = new TreeSet<>();
                    for(Object o : context.getModifiedItemList())
                    {
                        ids.add((Long)((SimplePool.Id)o).getKey());
                    }
                    ((Session)environment.getSession()).versionControlMarkObjectsAsEdited(ids);
                }
                catch (OmeaException ex)
                {
                    // Only OmeaException is caught and shown to the user; other throwables
                    // propagate to the executor.
                    Messages.showErrorMessage(ex);
                }
            }
        }
        // A single tracker is shared by all three style functions below, so one stateChanged pass
        // updates pages, objects and privs.
        final ObjectModification objectModification = new ObjectModification();
        context.addModificationStateListener(objectModification);

        // Wraps a pool's existing style function, adding Font.BOLD for modified items. For
        // example, an original style of Font.ITALIC (2) on a modified item gives 1 | 2 = 3, bold
        // italic.
        class ModificationStyleFunction extends DynamicFunction<OmeaObjectId, Integer>
        {
            private final ObjectFunctionModel<OmeaObjectId, Integer> originalStyle;
            private final ObjectSpace space;

            ModificationStyleFunction(ObjectFunctionModel<OmeaObjectId, Integer> originalStyle,
                                      ObjectSpace space)
            {
                this.originalStyle = originalStyle;
                this.space = space;

                // With no original style, the result is just the bold bit or 0.
                if (originalStyle != null)
                {
                    originalStyle.addObjectChangesListener(this);
                }

                // Listening to the tracker lets a modification change refresh this function's
                // result for the affected id.
                objectModification.addObjectChangesListener(this);
            }

            public ObjectSpace getParameterSpace()
            {
                return this.space;
            }
            public Integer getResult(OmeaObjectId object) throws ResultUnavailableException
            {
                int style = 0;
                // Bit 0 marks an item with unsaved modifications
                if (context.isItemModified(object))
                {
                    style |= Font.BOLD;
                }
                if (originalStyle != null)
                {
                    style |= originalStyle.getResult(object);
                }
                return style;
            }
        }


        // Only pages, objects and privs are wrapped; this method leaves the type presentation's
        // style unchanged.
        this.pagePresentation.setStyle(
                new ModificationStyleFunction(
                        this.pagePresentation.extractStyle(),
                        this.environment.pages.space()));
        this.objectPresentation.setStyle(
                new ModificationStyleFunction(
                        this.objectPresentation.extractStyle(),
                        this.environment.objects.space()));
        this.privPresentation.setStyle(
                new ModificationStyleFunction(
                        this.privPresentation.extractStyle(),
                        this.environment.privs.space()));
    }
}
