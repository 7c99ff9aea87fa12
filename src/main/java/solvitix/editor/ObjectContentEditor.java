/*
 * Builds a panel that edits object content in tabs. The constructor creates a shared style context
 * and a DocumentSharingContext, builds a root editor through createFullFeaturedEditor, and hands
 * it to an ObjectTabbedEditor; that editor's content selector decides which object the edit
 * context loads into the root editor. createFullFeaturedEditor assembles a JEditorPane with
 * gutter, installed features, popup menu, undo/redo, refactorings and status line, and
 * createEditorWrapper binds it to the edit context by swapping shared documents for each edited
 * item. The activeEditorWrapper field records which editor, the root one or one opened by
 * cloneView, last had its window activated, and text insertion goes to that editor. Editors and
 * several listeners are registered in a Disposables collection, so one dispose call releases them
 * together.
 */
package solvitix.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleContext;

import solvitix.editor.features.AutomatedTextManagement;
import solvitix.editor.features.BrowseSymbolAtCursor;
import solvitix.editor.features.Features;
import solvitix.editor.features.SyntaxHighlightingFeature;
import solvitix.editor.features.TextTransformFeature;
import solvitix.editor.features.ToolTipResolver;
import solvitix.editor.features.UndoRedoFeature;
import solvitix.editor.features.i18n.InternationalizationUsingModuleLang;
import solvitix.editor.features.refactoring.ExtractLocalVariableRefactorFeature;
import solvitix.editor.features.refactoring.ExtractObjectRefactorFeature;
import solvitix.editor.features.refactoring.InlineLocalVariableRefactorFeature;
import solvitix.editor.features.refactoring.RefactorFeature;
import solvitix.editor.features.refactoring.RefactorManager;
import solvitix.editor.features.refactoring.RenameRefactorFeature;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.modules.ObjectManager;
import solvitix.modules.object.ObjectEditContext;
import solvitix.navigator.Navigator;
import solvitix.parts.TextInsertable;
import solvitix.project.Session;
import solvitix.util.DescriptionResolver;
import solvitix.util.Disposal;
import solvitix.util.FileOperation;
import solvitix.util.Language;

import palio.application.gui.CommonFrame;
import palio.application.gui.CommonUIManager;
import palio.application.gui.SharedBorders;
import palio.application.gui.Swing;
import palio.application.session.CommonSession;
import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;
import palio.application.util.GUICreator;
import palio.application.util.MenuCapable;
import palio.application.util.Messages;
import palio.application.util.Utils;

import torn.dynamic.Dynamic;
import torn.dynamic.MethodInvocation;
import torn.dynamic.StaticInvocation;
import torn.editor.RichTextEditor;
import torn.editor.common.TextComponentDocumentHandler;
import torn.editor.context.AbstractEditor;
import torn.editor.context.EditContext;
import torn.editor.context.EditContextAdapter;
import torn.editor.context.EditContextEvent;
import torn.editor.context.Editor;
import torn.editor.context.StorageException;
import torn.editor.features.TextInsertionModeSwitch;
import torn.editor.gutter.Gutter;
import torn.gui.GUIUtils;
import torn.gui.GenericAction;
import torn.gui.frame.WindowPopupManager;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.prefs.Preferences;
import torn.util.CollectionUtils;
import torn.util.Disposable;
import torn.util.Disposables;
import torn.util.Property;
import torn.util.ResourceManager;

/**
 * Panel for editing the content of objects (function code, for example),
 * with the open objects shown in tabs.
 */
public class ObjectContentEditor
    extends JPanel
    implements Disposable
{
    /**
     * Tabbed editor holding the open objects.
     */
    private final ObjectTabbedEditor openEditors;


    /**
     * Main editor text preferences. Provides default Look&Feel of main editor.
     */
    private static final Preferences textPreferences = Preferences.getGlobalInstance().node("/gui/editor/text-appeareance");

    /**
     * Main editor appearance (colors) preferences, for syntax highlighting.
     */
    private static final Preferences syntaxPreferences = Preferences.getGlobalInstance().node(
        "/gui/editor/text-appeareance/syntax");

    /**
     * Collects what the constructor creates (style context, sharing context, root editor, the root
     * activator's ancestor listener) so dispose releases all of it in one call; windows opened by
     * cloneView use their own frame's collection instead.
     */
    private final Disposables disposables = new Disposables();

    /**
     * Workspace where the editor operates.
     */
    private final Session session;

    /**
     * Main editor edit context, it controls storage of edited objects.
     */
    private final ObjectEditContext editContext;

    /**
     * Passed to the browse-symbol-at-cursor action, which is only installed on editors built with
     * enableBrowseAction set.
     */
    private final BrowseRequestHandler browseRequestHandler;


    /**
     * Style context shared between all editors created by this editor.
     */
    private final StyleContext styleContext;

    /**
     * Used by the features installed on each editor and to build the title of a cloned-view window
     * from the object's description.
     */
    private final DescriptionResolver describer;

    /**
     * Actions offered by the "insert" menu.
     */
    private Action[] insertPartActions;

    private Action[] insertRefactorActions;

    /**
     * Created by createFullFeaturedEditor only when the editor being built is writable; each such
     * call replaces the previous manager, and the four refactoring features built in that call
     * share it.
     */
    private RefactorManager refactorManager;

    /**
     * The features representing refactorings.
     */
    private RefactorFeature renameLocalRefactorFeature;
    /**
     * Like the other refactoring fields, overwritten by every writable createFullFeaturedEditor
     * call; the actions made in createGlobalActions receive the values present when they are
     * built, right after the root editor is created.
     */
    private RefactorFeature extractLocalVariableRefactorFeature;
    private InlineLocalVariableRefactorFeature inlineLocalRefactorFeature;
    private ExtractObjectRefactorFeature extractObjectRefactorFeature;


    /**
     * Wrapper around the main editor text area (which includes text pane,
     * gutter, status line and other services).
     */
    private final RichTextEditor rootEditorWrapper;

    /**
     * Last active editor wrapper.<p>
     * 
     * It is the editor whose window was activated last, and it is used
     * for insert operations.
     */
    private RichTextEditor activeEditorWrapper;

    /**
     * The current editor shared read-only mode. True for read-only (can't edit)
     * contents.
     */
    private boolean readOnly;

    /**
     * The parent navigator.
     */
    private final Navigator navigator;

    /**
     * Semantic analyzer.
     */
    private final SemanticAnalyzer semanticAnalyzer;

    /**
     * Passed to every editor built here; the editors get their documents from it through
     * getSharedDocument, keyed by object id, type id and text.
     */
    private final DocumentSharingContext documentSharingContext;

    /**
     * Overwritten by each createFullFeaturedEditor call; the refactoring features built in the
     * same call receive the instance current at that moment.
     */
    private UndoRedoFeature undoRedoFeature;

    private ObjectManager objectManager;

    public Session getSession()
    {
        return session;
    }

    public ObjectEditContext getEditContext()
    {
        return editContext;
    }

    public RichTextEditor getEditor()
    {
        return rootEditorWrapper;
    }

    public DocumentSharingContext getDocumentSharingContext()
    {
        return documentSharingContext;
    }

    /**
     * The order of assignments matters: createFullFeaturedEditor reads the session, describer,
     * editContext, styleContext and documentSharingContext fields, so they must all be set before
     * the root editor is built.
     */
    public ObjectContentEditor(Session session, Navigator navigator, ObjectEditContext editContext,
                               DescriptionResolver describer, BrowseRequestHandler browseRequestHandler,
                               SemanticAnalyzer semanticAnalyzer, boolean readOnly, ObjectManager objectManager)
    {
        // BorderLayout lets the tabbed editor fill the whole panel from the center slot.
        super(new BorderLayout());

        this.navigator = navigator;

        this.objectManager = objectManager;

        this.semanticAnalyzer = semanticAnalyzer;

        this.readOnly = readOnly;

        this.session = session;
        this.editContext = editContext;
        this.describer = describer;
        this.browseRequestHandler = browseRequestHandler;

        // Built before the sharing context and any editor, because both read this field;
        // registering it in disposables ties its release to dispose.
        this.styleContext = SyntaxHighlightingFeature.createStyleContext(syntaxPreferences, textPreferences, disposables);

        this.documentSharingContext = new DocumentSharingContext(session, styleContext, editContext, semanticAnalyzer);
        disposables.add(documentSharingContext);

        // The root editor is the only one with browse and clone-view actions, runs left to right
        // with no forced features, and, when writable, fills the refactoring fields that
        // createGlobalActions uses below.
        rootEditorWrapper = createFullFeaturedEditor(disposables, true, true, readOnly, true, null, semanticAnalyzer);

        // The root editor stays active until a window holding another editor is activated.
        activeEditorWrapper = rootEditorWrapper;

        // The tabbed editor receives the navigator's selector and the root editor; its content
        // selector is the one the selection listener below reacts to.
        openEditors = new ObjectTabbedEditor(session.palio(), this, navigator.getSelector(), rootEditorWrapper, editContext);
        add(openEditors, BorderLayout.CENTER);

        // When the edit context deletes an item, its tab is dropped; the item is cast to
        // OmeaObjectId, so items of this context must be of that type.
        editContext.addEditContextListener(new EditContextAdapter()
        {
            public void itemDeleted(EditContextEvent e)
            {
                openEditors.dropTab((OmeaObjectId)e.getItem());
            }
        });

        // Must run after the root editor exists, because the activator attaches to the root
        // editor's pane.
        installRootEditorActivator();
        // Runs after createFullFeaturedEditor so the refactoring feature fields are already set
        // when the actions capture them.
        createGlobalActions();

        // Selecting a tab loads that object into the root editor and a null selection clears it;
        // in both cases the navigator is then pointed at the same object.
        getContentSelector().addObjectSelectionListener(new SelectedObjectListener<OmeaObjectId>()
        {
            public void selectedObjectChanged(OmeaObjectId prev, OmeaObjectId next)
            {
                try
                {
                    if (next != null)
                    {
                        editContext.setEditedItem(rootEditorWrapper, next);
                    }
                    else
                    {
                        editContext.clearEditedItem(rootEditorWrapper);
                    }
                }
                catch (StorageException ex)
                {
                    // On a storage failure the root editor is cleared instead of staying on the
                    // previously shown object, and the error is reported to the user.
                    editContext.clearEditedItem(rootEditorWrapper);
                    Messages.showErrorMessage(ex);
                }

                // Reached after success and failure alike, so the navigator follows the tab
                // selection whether or not loading worked.
                navigator.getSelector().setSelectedItem(next);
            }
        });

        // Whenever the root text area gains focus, the navigator is set back to the object of the
        // current tab.
        rootEditorWrapper.getTextComponent().addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                navigator.getSelector().setSelectedItem(ObjectContentEditor.this.getContentSelector().getSelectedItem());
            }
        });
    }

    public Navigator getNavigator()
    {
        return navigator;
    }

    /**
     * Delegates to the tabbed editor; its selection decides which object the root editor shows.
     */
    public Selector<OmeaObjectId> getContentSelector()
    {
        return openEditors.getContentSelector();
    }

    /**
     * Registers file import/export and the four refactoring actions in this panel's action map
     * under fixed keys, and puts a refactoring submenu factory on the active editor's text
     * component.
     */
    private void createGlobalActions()
    {
        ActionMap actionMap = getActionMap();

        Action importContentFromFileAction = new GenericAction(Language.getText("editor.import-content-from-file"),
                                                               new Property("MenuItemIcon",
                                                                            ResourceManager.getIcon("actions/import-from-file.png")),
                                                               new MethodInvocation(this, "importContentFromFile"));
        // Import and export act on the root editor's item, so both are disabled while the root
        // editor has nothing loaded.
        enableWhenItemEdited(rootEditorWrapper, importContentFromFileAction);
        actionMap.put("import-content-from-file", importContentFromFileAction);

        Action exportContentToFileAction = new GenericAction(Language.getText("editor.export-content-to-file"),
                                                             new Property("MenuItemIcon",
                                                                          ResourceManager.getIcon("actions/export-to-file.png")),
                                                             new MethodInvocation(this, "exportContentToFile"));
        enableWhenItemEdited(rootEditorWrapper, exportContentToFileAction);
        actionMap.put("export-content-to-file", exportContentToFileAction);

        // MethodInvocation receives the field's value at this moment, so the action keeps calling
        // start on the root editor's feature even after later editors overwrite the field.
        Action action_refactorLocalRename = new PreferencedGenericAction("refactor.localRename",
                                                                         new MethodInvocation(renameLocalRefactorFeature, "start"));

        Action action_refactorExtractLocal = new PreferencedGenericAction("refactor.extractLocal",
                                                                          new MethodInvocation(extractLocalVariableRefactorFeature,
                                                                                               "start"));

        Action action_refactorInlineLocal = new PreferencedGenericAction("refactor.inlineLocal",
                                                                         new MethodInvocation(inlineLocalRefactorFeature, "start"));

        Action action_refactorExtractObject = new PreferencedGenericAction("refactor.extractObject",
                                                                           new MethodInvocation(extractObjectRefactorFeature,
                                                                                                "start"));

        actionMap.put("refactor-local-rename", action_refactorLocalRename);
        actionMap.put("refactor-extract-local", action_refactorExtractLocal);
        actionMap.put("refactor-inline-local", action_refactorInlineLocal);
        actionMap.put("refactor-extract-object", action_refactorExtractObject);

        // At construction activeEditorWrapper is the root editor, so the submenu goes onto the
        // root text component under the "refactor-menu" key that createPopupMenu lists.
        activeEditorWrapper.getTextComponent().putClientProperty("refactor-menu", new MenuCapable()
        {
            public JMenuItem createMenuElement()
            {
                return GUICreator.createMenu(Language.getText("refactor.refactor"), new Object[]
                                             {
                                                  action_refactorLocalRename,
                                                  action_refactorExtractLocal,
                                                  action_refactorInlineLocal,
                                                  action_refactorExtractObject
                                             });
            }
        });
    }

    /**
     * Stores the insert actions, which cloneView also places on its toolbar, and puts an
     * "insertsAction-menu" factory on the active editor's text component; createPopupMenu adds the
     * insert and refactor entries only when this property is present and the editor is writable.
     * The factory reads the field when a menu is built, so a later call with new actions changes
     * later menus.
     */
    public void setInsertPartActions(Action[] actions)
    {
        this.insertPartActions = actions;
        activeEditorWrapper.getTextComponent().putClientProperty("insertsAction-menu", new MenuCapable()
        {
            public JMenuItem createMenuElement()
            {
                return GUICreator.createMenu(Language.getText("objects.insert"), insertPartActions);
            }
        });
    }

    /**
     * Layout for an editor's layered pane: each child on the default layer is stretched to the
     * parent's bounds, while children on other layers are not positioned by it. Every size query
     * answers with the first default-layer child's size, or 0x0 when there is none.
     */
    private static final class JLayeredPaneLayoutManager
        implements LayoutManager2
    {
        /**
         * Keeps no per-component state; layout and sizes are recomputed from each child's layer on
         * every call.
         */
        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void addLayoutComponent(Component comp, Object constr)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        public void invalidateLayout(Container parent)
        {
        }

        public void layoutContainer(Container parent)
        {
            // Only default-layer children are sized here; overlays on higher layers keep the
            // bounds given by whoever added them.
            int n = parent.getComponentCount();
            for (int i = 0; i < n; i++)
            {
                Component comp = parent.getComponent(i);

                // The cast requires this manager to be installed on a JLayeredPane only.
                if (((JLayeredPane)parent).getLayer(comp) == JLayeredPane.DEFAULT_LAYER.intValue())
                {
                    comp.setBounds(parent.getBounds());
                }
            }
        }

        /**
         * Returns the minimum size of the first default-layer child, which in
         * createFullFeaturedEditor is the editor box holding gutter and scroller.
         */
        public Dimension minimumLayoutSize(Container parent)
        {
            int n = parent.getComponentCount();
            for (int i = 0; i < n; i++)
            {
                Component comp = parent.getComponent(i);

                if (((JLayeredPane)parent).getLayer(comp) == JLayeredPane.DEFAULT_LAYER.intValue())
                {
                    return comp.getMinimumSize();
                }
            }
            return new Dimension(0, 0);
        }

        /**
         * Same lookup as minimumLayoutSize, so the pane prefers exactly the editor box's preferred
         * size.
         */
        public Dimension preferredLayoutSize(Container parent)
        {
            int n = parent.getComponentCount();
            for (int i = 0; i < n; i++)
            {
                Component comp = parent.getComponent(i);

                if (((JLayeredPane)parent).getLayer(comp) == JLayeredPane.DEFAULT_LAYER.intValue())
                {
                    return comp.getPreferredSize();
                }
            }
            return new Dimension(0, 0);
        }

        /**
         * Same lookup again; a pane with no default-layer child reports a maximum of 0x0.
         */
        public Dimension maximumLayoutSize(Container parent)
        {
            int n = parent.getComponentCount();
            for (int i = 0; i < n; i++)
            {
                Component comp = parent.getComponent(i);

                if (((JLayeredPane)parent).getLayer(comp) == JLayeredPane.DEFAULT_LAYER.intValue())
                {
                    return comp.getMaximumSize();
                }
            }
            return new Dimension(0, 0);
        }

        /**
         * Alignment has no effect here, since the default-layer children fill the parent.
         */
        public float getLayoutAlignmentX(Container parent)
        {
            return 0;
        }

        public float getLayoutAlignmentY(Container parent)
        {
            return 0;
        }
    }


    /**
     * Builds a text editor with gutter, status line and all editing features.
     *
     * @param enableBrowseAction - if TRUE, the browse-symbol-at-cursor action
     * is installed.
     */
    private RichTextEditor createFullFeaturedEditor(Disposables disposables, boolean enableBrowseAction,
                                                     boolean enableCloneViewAction,
                                                     boolean readOnly, boolean leftToRight, Map<Class, Boolean> forcedFeatures,
                                                     SemanticAnalyzer semanticAnalyzer)
    {
        // The insertion-mode switch is shared by the pane's replaceSelection override, which
        // consults it before each replacement, and by the status line built below.
        final TextInsertionModeSwitch textInsertionModeSwitch = new TextInsertionModeSwitch();

        // JEditorPane subclass adding feature-supplied tooltips, a custom tooltip color, and Tab
        // handling that indents whole lines.
        final JEditorPane editor = new JEditorPane()
        {
            @Override
            public String getToolTipText(MouseEvent e)
            {
                // Tooltips come from a resolver stored as the "tool-tip-resolver" client property;
                // while no resolver is set, the pane shows no tooltip.
                ToolTipResolver toolTipResolver = (ToolTipResolver)getClientProperty("tool-tip-resolver");
                return toolTipResolver != null ? toolTipResolver.getToolTipText(e) : null;
            }

            @Override
            public JToolTip createToolTip()
            {
                JToolTip toolTip = super.createToolTip();
                // Every tooltip of this pane gets a light yellow background, RGB 255, 255, 200.
                toolTip.setBackground(new Color(255, 255, 200));
                return toolTip;
            }

            @Override
            public void replaceSelection(String content)
            {
                // Lets the insertion-mode switch act on the selection before typed or pasted text
                // replaces it.
                textInsertionModeSwitch.prepareReplaceSelection(this, content);
                super.replaceSelection(content);
            }

            @Override
            protected void processKeyEvent(KeyEvent e)
            {

                // A plain Tab press, with no modifiers, shifts lines right instead of inserting a
                // tab when the selection contains a newline or covers whole lines. Example: in
                // "a\n\nb" with the caret at offset 2 (the empty line), the character before is
                // '\n' and the character at 2 is '\n', so Tab shifts that line; inside "ab" at
                // offset 1 it inserts a tab normally.
                if ((e.getKeyCode() == KeyEvent.VK_TAB && e.getModifiers() == 0 && e.getID() == KeyEvent.KEY_PRESSED)
                    &&
                    ((getSelectedText() != null && getSelectedText().contains("\n")) || isTabable(this)))
                {
                    // The selection is saved because shifting changes it; putting the old start
                    // back keeps the shifted block selected, while an empty selection leaves the
                    // caret where the shift put it.
                    int tempSelectionStart = getSelectionStart();
                    int tempSelectionEnd = getSelectionEnd();
                    AutomatedTextManagement.shiftLineRight(this);
                    if (tempSelectionEnd != tempSelectionStart)
                    {
                        setSelectionStart(tempSelectionStart);
                    }

                    // Consuming the press keeps it from being processed further, so no tab
                    // character is inserted as well.
                    e.consume();
                }
                else
                {
                    super.processKeyEvent(e);
                }
            }

            // True when the selection starts at a line start (offset 0 or just after '\n') and
            // ends at a line end (the text end or just before '\n'). The length check comes before
            // getText, so no character past the end is ever requested.
            private boolean isTabable(JEditorPane jEditorPane)
            {
                try
                {
                    if ((jEditorPane.getSelectionStart() == 0 ||
                            jEditorPane.getText(jEditorPane.getSelectionStart() - 1, 1).charAt(0) == '\n') &&
                        (jEditorPane.getSelectionEnd() == jEditorPane.getText().length() ||
                            jEditorPane.getText(jEditorPane.getSelectionEnd(), 1).charAt(0) == '\n'))
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                catch (BadLocationException e)
                {
                    // A BadLocationException only counts as "not tabable", so the key then falls
                    // back to normal handling.
                    e.printStackTrace();
                    return false;
                }
            }


        };

        // Maps Ctrl+H to the "null-action" key in this pane's own input map, which takes
        // precedence over a binding the look and feel supplies for that keystroke.
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK), "null-action");

        // Attaches the switch to this pane; the same instance is handed to the status line further
        // down.
        textInsertionModeSwitch.install(editor);


        // The gutter is placed west of the text for left-to-right panes and east otherwise, in the
        // editor box below.
        Gutter gutter = createGutter(editor, leftToRight);

        // forcedFeatures is null for the root and cloned-window editors and comes from
        // cloneEditor's caller otherwise.
        Features.installAllFeatures(session, editor, styleContext, gutter, describer,
                                    disposables, editContext, documentSharingContext, this.semanticAnalyzer,
                                    forcedFeatures);


        // The popup menu comes from a factory that invokes the static createPopupMenu with this
        // pane and the read-only flag, so the entries depend on the actions and client properties
        // this pane has.
        Utils.installPopupMenu
            (editor,
             Dynamic.factory(new StaticInvocation(getClass(), "createPopupMenu"), new Object[]
                             {
                                  editor,
                                  Boolean.valueOf(readOnly)
                             }));

        //** Undo & Redo */
        undoRedoFeature = new UndoRedoFeature(editor, Preferences.getGlobalInstance().node("/gui/editor/misc"), disposables);

        //** Install Undo & Redo actions */
        editor.getActionMap().put("undo", undoRedoFeature.undoAction);
        // These two keys are also listed by the status line, createEditMenu and createPopupMenu,
        // which resolve them through this action map.
        editor.getActionMap().put("redo", undoRedoFeature.redoAction);

        /**
         * Init features...
         */
        if (!readOnly)
        {
            // A writable editor gets a new manager and four refactoring features, all of which
            // receive this editor's undo/redo feature and that same manager.
            refactorManager = new RefactorManager();

            //** Init refactoring */
            renameLocalRefactorFeature = new RenameRefactorFeature(editor, session, semanticAnalyzer,
                                                                   undoRedoFeature, refactorManager);
            extractLocalVariableRefactorFeature = new ExtractLocalVariableRefactorFeature(editor, session, semanticAnalyzer,
                    undoRedoFeature, refactorManager);

            inlineLocalRefactorFeature = new InlineLocalVariableRefactorFeature(editor, session, semanticAnalyzer,
                    undoRedoFeature, refactorManager);

            extractObjectRefactorFeature = new ExtractObjectRefactorFeature(editor, session, semanticAnalyzer,
                    undoRedoFeature, refactorManager);
        }

        // Held in a final local so the mouse listeners below can look actions up when events
        // arrive.
        final ActionMap actionMap = editor.getActionMap();

        //** Global editor actions */
        actionMap.put("customize",
                      new GenericAction(Language.getText("editor.customize"),
                                        new Property("MenuItemIcon", ResourceManager.getIcon("small/options.png")),
                                        WindowPopupManager.invocation_createSingleWindow(Dynamic.factory(
                "solvitix.editor.CustomizeEditorDialog", new Object[]
        {
            this,
            session
        }))));

        // Only the root editor enables clone-view; cloneEditor and cloneView pass false, so a
        // cloned window offers no further cloning.
        if (enableCloneViewAction)
        {
            actionMap.put("clone-view", new PreferencedGenericAction("editor.clone-view",
                    new Property("SmallIcon", ResourceManager.getIcon("cool/clone.png")),
                    new Property("MenuItemIcon", ResourceManager.getIcon("cool/clone.png")),
                    new MethodInvocation(this, "cloneView")));
        }

        // Browsing is also enabled only for the root editor; in other editors the Ctrl-click and
        // hand-cursor handlers below find no action and do nothing.
        if (enableBrowseAction)
        {
            actionMap.put("browse-symbol-at-cursor",
                          new BrowseSymbolAtCursor(editor, browseRequestHandler, semanticAnalyzer, readOnly));
        }

        // The status line list and createPopupMenu include "lang-i18n" under the same read-only
        // condition.
        if (!readOnly)
        {
            actionMap.put("lang-i18n", new InternationalizationUsingModuleLang(editor, session));
        }

        // Action keys resolved later through the pane's action map, with "-" between groups as in
        // the menus; read-only editors get only find-text and go-to-line.
        final Object[] statusLineActions =
            !readOnly
            ? new Object[]{
                          "undo", "redo", "-",
                          "find-text",
                          "search-and-replace",
                          "go-to-line",
                          "-",
                          "shift-line-left",
                          "shift-line-right",
                          "-",
                          "comment",
                          "commentBlock",
                          "-",
                          "lang-i18n"
                      }
            : new Object[]{
                          "find-text",
                          "go-to-line"
                      };

        // A Ctrl-click or Meta-click runs browse-symbol-at-cursor when this editor has that
        // action; the action is invoked with a null event.
        editor.addMouseListener(new MouseListener()
        {
            public void mouseReleased(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseClicked(MouseEvent e)
            {
                if ((e.isControlDown() || e.isMetaDown()) && actionMap.get("browse-symbol-at-cursor") != null)
                {
                    actionMap.get("browse-symbol-at-cursor").actionPerformed(null);
                }
            }
        });

        // Remembered so the hand cursor can be swapped back once the hover condition ends.
        final Cursor originalCursor = editor.getCursor();
        final Cursor hand = new Cursor(Cursor.HAND_CURSOR);

        // While Ctrl or Meta is held, the hand cursor appears only where isPossible says browsing
        // can start at that screen location, so the user sees where a Ctrl-click would lead.
        final MouseMotionListener browseSymbolAtCursorMouseMotionListener = new MouseMotionListener()
        {
            public void mouseMoved(MouseEvent e)
            {
                if ((e.isControlDown() || e.isMetaDown())
                    && actionMap.get("browse-symbol-at-cursor") != null
                    && ((BrowseSymbolAtCursor)actionMap.get("browse-symbol-at-cursor")).isPossible(e.getLocationOnScreen()))
                {
                    editor.setCursor(hand);
                }
                else
                {
                    editor.setCursor(originalCursor);
                }
            }

            public void mouseDragged(MouseEvent e)
            {
            }
        };
        // The motion listener is attached only between a key press and the next key release, so
        // ordinary mouse movement triggers no browse checks. Any key turns it on, not just Ctrl,
        // and the flag keeps auto-repeated presses from adding the listener twice.
        editor.addKeyListener(new KeyListener()
        {
            boolean on = false;

            public void keyTyped(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                if (on)
                {
                    // Any key release detaches the listener and restores the cursor, so releasing
                    // Ctrl ends the hand-cursor hint.
                    editor.removeMouseMotionListener(browseSymbolAtCursorMouseMotionListener);
                    editor.setCursor(originalCursor);
                    on = false;
                }
            }

            public void keyPressed(KeyEvent e)
            {
                if (!on)
                {
                    editor.addMouseMotionListener(browseSymbolAtCursorMouseMotionListener);
                    on = true;
                }
            }
        });


        // The status line shows the insertion mode from the switch and the actions listed above,
        // resolved through the pane.
        final EditorStatusLine statusLine = new EditorStatusLine(editor, textInsertionModeSwitch,
                                                                 Utils.lookupActions(editor, statusLineActions));

        editor.setBorder(SharedBorders.empty2Pixels);

        // The scroller and the box both follow leftToRight, so the scrollbar and the gutter end up
        // on the sides that match the text direction.
        final JScrollPane editorScroller = new JScrollPane(editor);

        editorScroller.setComponentOrientation(leftToRight ? ComponentOrientation.LEFT_TO_RIGHT :
                                               ComponentOrientation.RIGHT_TO_LEFT);

        // The scroller has no border because the surrounding box draws an InsetBorder.
        editorScroller.setBorder(null);

        final JPanel editorBox = new JPanel(new BorderLayout());

        editorBox.setComponentOrientation(leftToRight ? ComponentOrientation.LEFT_TO_RIGHT :
                                          ComponentOrientation.RIGHT_TO_LEFT);

        editorBox.setBorder(new InsetBorder());
        // West for left-to-right, east otherwise, matching the component orientation set above.
        editorBox.add(gutter, leftToRight ? BorderLayout.WEST : BorderLayout.EAST);
        editorBox.add(editorScroller, BorderLayout.CENTER);
        editorBox.setOpaque(false);

        // The layered pane keeps the editor box on the default layer, where
        // JLayeredPaneLayoutManager stretches it, and leaves higher layers for other components;
        // the wrapper exposes it through getLayers.
        final JLayeredPane editorLayers = new JLayeredPane();
        editorLayers.setLayout(new JLayeredPaneLayoutManager());
        editorLayers.add(editorBox, JLayeredPane.DEFAULT_LAYER);

        // Joins the layered editor and the status line into the single component the wrapper
        // returns from getPane.
        final Component pane = Swing.borderVertical(0, null, editorLayers, statusLine);

        final RichTextEditor editorWrapper =
            createEditorWrapper(editContext, documentSharingContext, statusLine, editor, gutter, editorLayers, pane, readOnly, semanticAnalyzer);

        // The wrapper goes into the caller's collection: the panel's for the root editor, the
        // frame's for a cloned view, or whatever cloneEditor received.
        disposables.add(editorWrapper);

        return editorWrapper;
    }

    private Gutter createGutter(JTextComponent textComponent, boolean leftToRight)
    {
        // The gutter background is derived from the look and feel's panel background through
        // Utils.brighter with factor .85.
        Gutter gutter = new Gutter(textComponent, leftToRight);
        gutter.setBackground(Utils.brighter(UIManager.getColor("Panel.background"), .85));
        return gutter;
    }

    /**
     * Keeps the given action enabled only while an object is edited
     * in the given editor.
     */
    public static void enableWhenItemEdited(final Editor editor, final Action action)
    {
        // Rechecks on every content-change notification, which the wrapper sends on document edits
        // and when it loads a new item; setEnabled is only called when the state actually flips.
        editor.addContentChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                boolean enabled = editor.getEditedItem() != null;

                if (enabled != action.isEnabled())
                {
                    action.setEnabled(enabled);
                }
            }
        });

        // Sets the initial state, since no change event may arrive before the action is first
        // shown.
        action.setEnabled(editor.getEditedItem() != null);
    }

    /**
     * Every method resolves activeEditorWrapper when called, so inserted text goes to whichever
     * editor's window was activated last, not to the one active when this object was created.
     */
    public TextInsertable textInsertionTarget()
    {
        return new TextInsertable()
        {
            public void insertText(String text)
            {
                // Callers must check canInsert first; the assert only fires when assertions are
                // enabled.
                assert canInsert();

                JTextComponent textComponent = activeEditorWrapper.getTextComponent();
                textComponent.requestFocus();
                int caretPosition = textComponent.getCaretPosition();
                Document document = textComponent.getDocument();
                try
                {
                    // Inserts at the caret and selects the inserted text; with the caret at 10 and
                    // text "abc", offsets 10 to 13 are selected. A bad offset leaves the document
                    // unchanged.
                    document.insertString(caretPosition, text, null);
                    textComponent.select(caretPosition, caretPosition + text.length());
                }
                catch (BadLocationException ex)
                {
                }
            }

            public boolean canInsert()
            {
                // The wrapper disables the text component while no item is loaded, so this is
                // false for an empty editor.
                return activeEditorWrapper != null && activeEditorWrapper.getTextComponent().isEnabled();
            }

            public Component getPane()
            {
                return activeEditorWrapper.getPane();
            }
        };
    }

    /**
     * Resolves search actions on the root text component; the replace action is left out when the
     * argument is true, independently of the panel's own readOnly field.
     */
    public Object[] getSearchActions(boolean readOnly)
    {
        return Utils.lookupActions(
            rootEditorWrapper.getTextComponent(),
            !readOnly
            ? new Object[]{
                          "find-text",
                          "find-next",
                          "search-and-replace",
                          "go-to-line"
                      }
            : new Object[]{
                          "find-text",
                          "find-next",
                          "go-to-line"
                      });
    }

    /**
     * Builds the edit menu from the root editor's actions; the text-transform submenu is created
     * anew for the root text component on each call.
     */
    public JMenu createEditMenu(String title)
    {
        final JTextComponent textComponent = rootEditorWrapper.getTextComponent();

        return GUICreator.createMenu(title,
                                     Utils.lookupActions(
                textComponent,
                new Object[]{
                    "undo",
                    "redo",
                    "-",
                    "copy-to-clipboard",
                    "cut-to-clipboard",
                    "paste-from-clipboard",
                    "-",
                    GUICreator.createMenu(Language.getText("editor.transform.title"),
                                          TextTransformFeature.createTextTransformActions(textComponent)),
                    "-",
                    "clone-view",
                    "-",
                    "lang-i18n"
                }));
    }

    /**
     * The entries are action keys of the root text component; the "-menu" keys name submenus
     * resolved the same way as plain actions.
     */
    public JMenu createCustomizeMenu(String title)
    {

        return GUICreator.createMenu(title,
                                     Utils.lookupActions(
                rootEditorWrapper.getTextComponent(),
                new Object[]{
                    "customize",
                    "quick-font-size-adjust-menu",
                    "html-text-conversion-menu",
                    "line-numbering-menu",
                    "line-wrap-menu"
                }));

    }

    /**
     * Creates the editor wrapper that binds the text component and its status
     * line to the edit context.
     */
    private static RichTextEditor createEditorWrapper(final EditContext editContext,
                                                       final DocumentSharingContext documentSharingContext,
                                                       final EditorStatusLine statusLine,
                                                       final JTextComponent textComponent,
                                                       final Gutter gutter,
                                                       final JLayeredPane layers,
                                                       final Component pane, final boolean readOnly,
                                                       final SemanticAnalyzer semanticAnalyzer)
    {
        /**
         * Editor showing the shared document of the edited item in the text
         * component.
         */
        class DefaultTextEditor
            extends AbstractEditor
            implements RichTextEditor, ActionListener
        {
            /**
             * Set while setContent updates the combos itself, so actionPerformed does not treat
             * those updates as user choices and write them back.
             */
            private boolean ignoreComboChanges = false;

            /**
             * Combo handler: stores the chosen level and web language for the edited id in the
             * sharing context, passes the level to the semantic analyzer, then has the sharing
             * context update that id's tokenizer.
             */
            public void actionPerformed(ActionEvent e)
            {
                if (ignoreComboChanges)
                {
                    return;
                }

                // The combos are disabled while nothing is edited; this null check also covers
                // events fired in that state.
                OmeaObjectId id = (OmeaObjectId)textComponent.getClientProperty("content");
                if (id != null)
                {
                    DocumentSharingContext.Level highlightingLevelValue = (DocumentSharingContext.Level)statusLine.getHighlightingLevelCombo().getSelectedItem();
                    DocumentSharingContext.WebLanguage webLanguageValue = (DocumentSharingContext.WebLanguage)statusLine.getHighlightingTypeCombo().getSelectedItem();
                    documentSharingContext.setHighlightingLevel(id, highlightingLevelValue);
                    documentSharingContext.setHighlightingType(id, webLanguageValue);
                    semanticAnalyzer.setHighlightingLevel(textComponent, id, highlightingLevelValue);
                    documentSharingContext.updateTokenizer(id);
                }
            }

            /**
             * Turns document inserts and removals into content-change events of this editor, which
             * listeners such as those of enableWhenItemEdited receive.
             */
            final TextComponentDocumentHandler documentChangeForwarder = new TextComponentDocumentHandler()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    DefaultTextEditor.this.fireContentChanged();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    DefaultTextEditor.this.fireContentChanged();
                }

            };

            {
                // The editor starts empty and disabled: it shows the sharing context's document
                // for a null id and its combos are off until the edit context loads an item
                // through setContent.
                textComponent.setDocument(documentSharingContext.getSharedDocument(null, null, null));
                textComponent.setEnabled(false);

                statusLine.getHighlightingLevelCombo().addActionListener(this);
                statusLine.getHighlightingLevelCombo().setEnabled(false);
                statusLine.getHighlightingTypeCombo().addActionListener(this);
                statusLine.getHighlightingTypeCombo().setEnabled(false);

                editContext.register(this);

                documentChangeForwarder.install(textComponent);
            }

            /**
             * Puts back the null-id document so the text component no longer shows the item's
             * shared document, then detaches from the edit context and the document events.
             */
            public void dispose()
            {
                textComponent.setDocument(documentSharingContext.getSharedDocument(null, null, null));
                editContext.unregister(this);
                documentChangeForwarder.uninstall(textComponent);

                statusLine.getHighlightingLevelCombo().removeActionListener(this);
            }

            public String getContentType()
            {
                return "DOCUMENT";
            }

            /**
             * The edited item's id lives in the "content" client property and its type in
             * "typeID"; both are null while nothing is edited.
             */
            public Object getEditedItem()
            {
                return textComponent.getClientProperty("content");
            }

            /**
             * Returns null without an item; otherwise pairs the Long type id with the current
             * document text.
             */
            public Object getContent()
            {
                if (getEditedItem() == null)
                {
                    return null;
                }

                return new DocumentContent((Long)textComponent.getClientProperty("typeID"),
                                           Utils.getText(textComponent.getDocument()));
            }

            /**
             * Clearing an editor that has nothing loaded does nothing.
             */
            public void clearContent()
            {
                if (getEditedItem() != null)
                {
                    textComponent.putClientProperty("content", null);
                    textComponent.putClientProperty("typeID", null);

                    textComponent.setEnabled(false);

                    textComponent.setDocument(documentSharingContext.getSharedDocument(null, null, null));

                    statusLine.getHighlightingLevelCombo().setEnabled(false);
                }
            }

            /**
             * A different item (compared by the null-safe eq) switches to the shared document for
             * that id and updates the combos; the same item again only replaces the text of the
             * current document. In both cases a read-only editor is made non-editable and focus is
             * requested.
             */
            public void setContent(Object itemID, Object value)
            {
                DocumentContent content = (DocumentContent)value;

                if (!eq(itemID, getEditedItem()))
                {
                    // A null itemID leaves the text area and both combos disabled.
                    textComponent.putClientProperty("content", itemID);
                    textComponent.putClientProperty("typeID", content.getTypeId());
                    textComponent.setEnabled(itemID != null);

                    /**
                     * Adjust the syntax highlighting combos.
                     */
                    ignoreComboChanges = true;
                    // try/finally resets the flag even if a lookup throws; otherwise later user
                    // changes to the combos would be ignored.
                    try
                    {
                        statusLine.getHighlightingLevelCombo().setSelectedItem(
                            documentSharingContext.getHighlightingLevel((OmeaObjectId)itemID));
                        statusLine.getHighlightingLevelCombo().setEnabled(itemID != null);
                        statusLine.getHighlightingTypeCombo().setSelectedItem(
                            documentSharingContext.getWebLanguage((OmeaObjectId)itemID));
                        statusLine.getHighlightingTypeCombo().setEnabled(itemID != null);
                    }
                    finally
                    {
                        ignoreComboChanges = false;
                    }

                    /**
                     * Replace the old shared text document using the new one.
                     */
                    textComponent.setDocument(documentSharingContext.getSharedDocument((OmeaObjectId)itemID, content.getTypeId(), content.getTag()));

                    // Fired after the new document is installed, so listeners already see the new
                    // item; the same-item branch relies on the document forwarder for its events.
                    fireContentChanged();
                }
                else
                {
                    // Same item: only the text of the document currently shown is replaced.
                    Utils.setText(textComponent.getDocument(), content.getTag());
                }

                // Read-only editors are made non-editable each time content is loaded.
                if (readOnly)
                {
                    textComponent.setEditable(false);
                }
                textComponent.requestFocus();
            }

            public Component getPane()
            {
                return pane;
            }

            public JTextComponent getTextComponent()
            {
                return textComponent;
            }

            public Gutter getGutter()
            {
                return gutter;
            }

            public JLayeredPane getLayers()
            {
                return layers;
            }

            public Document getDocument()
            {
                return textComponent.getDocument();
            }

            public void setText(String text)
            {
                Utils.setText(textComponent.getDocument(), text);
            }

            public String getText()
            {
                return Utils.getText(textComponent.getDocument());
            }

            /**
             * The position must lie within the document or setCaretPosition throws
             * IllegalArgumentException; focus moves to the text afterwards.
             */
            public void moveCaretTo(int position)
            {
                textComponent.setCaretPosition(position);
                textComponent.requestFocus();
            }
        }

        // Each call yields a new editor, which registers itself with the edit context in its
        // initializer.
        return new DefaultTextEditor();
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    private static boolean eq(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Creates a pop-up menu that should be shown when user presses a right
     * mouse button over the editor.
     */
    public static JPopupMenu createPopupMenu(JTextComponent textComponent, boolean readOnly)
    {
        // Entry order: browse, jump-to-related-token, writable-only i18n and undo/redo, clipboard,
        // insert and refactor submenus, customization and view menus, then clone-view; the keys
        // are resolved against the text component by Utils.lookupActions.
        List<Object> list = new ArrayList<Object>();

        ActionMap actionMap = textComponent.getActionMap();

        // Only editors built with enableBrowseAction have this action.
        if (actionMap.get("browse-symbol-at-cursor") != null)
        {
            list.add("browse-symbol-at-cursor");
        }

        list.add("jump-to-related-token");

        if (!readOnly)
        {
            list.add("-");
            list.add("lang-i18n");
            list.add("-");
            list.add("undo");
            list.add("redo");
        }

        list.add("-");
        list.add("copy-to-clipboard");

        if (!readOnly)
        {
            list.add("cut-to-clipboard");
            list.add("paste-from-clipboard");
        }

        // The refactor submenu goes with the insert property: both appear only on a writable
        // editor after setInsertPartActions has put the insert menu on it.
        if (!readOnly && textComponent.getClientProperty("insertsAction-menu") != null)
        {
            list.add("-");
            list.add("insertsAction-menu");
            list.add("refactor-menu");
        }

        list.add("-");

        if (actionMap.get("customize") != null)
        {
            list.add("customize");
        }

        list.add("quick-font-size-adjust-menu");

        if (textComponent.getClientProperty("plsql-text-conversion-menu") != null)
        {
            list.add("plsql-text-conversion-menu");
        }

        list.add("html-text-conversion-menu");
        list.add("line-numbering-menu");
        list.add("line-wrap-menu");

        if (actionMap.get("clone-view") != null)
        {
            list.add("-");
            // Here the action object itself is added rather than its key.
            list.add(actionMap.get("clone-view"));
        }

        return GUICreator.createPopupMenu(Utils.lookupActions(textComponent, list.toArray()));
    }

    /**
     * Gives outside callers an editor without browse and clone-view, tied to their own disposables
     * and using the panel's semantic analyzer.
     */
    public RichTextEditor cloneEditor(final Disposables disposables, boolean readOnly, boolean leftToRight, Map<Class, Boolean> forcedFeatures)
    {
        return createFullFeaturedEditor(disposables, false, false, readOnly, leftToRight, forcedFeatures, semanticAnalyzer);
    }

    public Document createExternalDocument(long typeID, String initialText)
    {
        // A standalone document with the HTML web language and SYNTAX level for the given type and
        // text.
        return documentSharingContext.createDocument(typeID, DocumentSharingContext.WebLanguage.HTML,
                                                     DocumentSharingContext.Level.SYNTAX, initialText);
    }

    /**
     * Opens the root editor's current object in a separate maximized frame with its own editor, a
     * save button and the insert actions; nothing happens while no object is edited. The frame's
     * own disposables own that editor and its listeners.
     */
    public void cloneView()
    {
        final Object itemID = rootEditorWrapper.getEditedItem();

        if (itemID == null)
        {
            return;
        }

        // The title uses the id's key and its description, so itemID must be a SimplePool.Id.
        final CommonFrame clonedViewFrame = new CommonFrame(Language.getText("editor.clone-view_title",
                                                                             ((SimplePool.Id)itemID).getKey().toString(),
                                                                             describer.describe("object", itemID, null)))
        {
            @Override
            public void close()
            {
                // close is overridden to dispose the frame directly.
                dispose();
            }
        };

        final Disposables disposables = clonedViewFrame.getDisposables();

        // Uses the panel's readOnly field, so the clone has the same editability as the root
        // editor.
        final RichTextEditor editorWrapper = createFullFeaturedEditor(disposables, false, false, readOnly, true, null, semanticAnalyzer);
        try
        {
            // If loading fails, the error is shown and everything collected for the frame so far
            // is disposed; the frame is never shown.
            editContext.setEditedItem(editorWrapper, itemID);
        }
        catch (StorageException ex)
        {
            Messages.showErrorMessage(ex);
            disposables.disposeAll();
            return;
        }

        // Built with no invocation; actionPerformed is overridden to save this item through the
        // edit context.
        final Action saveAction = new PreferencedGenericAction("editor.save",
                                                               new Property("SmallIcon", ResourceManager.getIcon("small/save.png")),
                                                               new Property("MenuItemIcon", ResourceManager.getIcon("small/save.png")),
                                                               null)
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    editContext.saveChanges(itemID);
                }
                catch (StorageException ex)
                {
                    Messages.showErrorMessage(ex);
                }
            }
        };
        // Enabled only while the item has unsaved changes; the listener below updates it on each
        // modification-state change, and its removal is registered with the frame's disposables.
        saveAction.setEnabled(editContext.isItemModified(itemID));

        final ChangeListener actionUpdater = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                saveAction.setEnabled(editContext.isItemModified(itemID));
            }
        };

        disposables.add(Disposal.addModificationStateListenerAndCreateDisposal(editContext, actionUpdater));

        // The wrapper's pane holds the layered editor and status line, and the cast requires it to
        // be a Container.
        clonedViewFrame.setContentPane((Container)editorWrapper.getPane());

        // Toolbar: the save button followed by the insert actions as stored when the clone opens.
        Object[] toolBarData = CollectionUtils.join(new Object[]
                                                    {
                                                         saveAction
                                                    }, insertPartActions);

        clonedViewFrame.setToolBar(Swing.toolBar(false, toolBarData));

        /**
         * Close this frame when the session it uses is removed or the active
         * session changes.
         */
        WorkspaceListener workspaceHandler = new WorkspaceListener()
        {
            public void sessionAdded(CommonSession context)
            {
            }

            public void sessionRemoved(CommonSession context)
            {
                clonedViewFrame.dispose();
            }

            public void activeSessionChanged(CommonSession oldContext, CommonSession newContext)
            {
                clonedViewFrame.dispose();
            }
        };

        // The listener is added here and its removal is registered just below, so disposing the
        // frame detaches it.
        WorkspaceManager.addWorkspaceListener(workspaceHandler);

        disposables.add(Disposal.addWorkspaceListenerAndCreateDisposal(workspaceHandler));

        CommonUIManager.installLookAndFeelHandler(clonedViewFrame, disposables);

        // Each activation of this frame makes its editor the target of textInsertionTarget.
        installEditorActivator(clonedViewFrame, editorWrapper);

        // Packed, then maximized, then shown.
        clonedViewFrame.pack();
        GUIUtils.maximize(clonedViewFrame);
        clonedViewFrame.setVisible(true);
    }

    /**
     * Each activation of the window, including the first, makes editorWrapper the active editor.
     */
    private void installEditorActivator(Window window, final RichTextEditor editorWrapper)
    {
        /**
         * Marks the given editor as active when its window gets activated.
         */
        class WindowAdapterImpl
            extends WindowAdapter
        {
            @Override
            public void windowActivated(WindowEvent e)
            {
                activeEditorWrapper = editorWrapper;
            }
        }

        window.addWindowListener(new WindowAdapterImpl());
    }

    /**
     * Follows whichever window currently contains the root editor's pane through ancestor events,
     * moving its window listener when the pane is added to or removed from a hierarchy.
     */
    private void installRootEditorActivator()
    {
        /**
         * Marks the root editor as active when the window containing it gets
         * activated, following the editor when it moves to another window.
         */
        class RootEditorActivator
            extends WindowAdapter
            implements AncestorListener
        {
            /**
             * The window the listener is currently attached to; null while the pane is not in any
             * window.
             */
            Window window;

            @Override
            public void windowActivated(WindowEvent e)
            {
                activeEditorWrapper = rootEditorWrapper;
            }

            public void ancestorAdded(AncestorEvent event)
            {
                update();
            }

            public void ancestorRemoved(AncestorEvent event)
            {
                update();
            }

            public void ancestorMoved(AncestorEvent event)
            {
            }

            void update()
            {
                Window newWindow = SwingUtilities.windowForComponent(rootEditorWrapper.getPane());
                // Example: when the pane moves from window A to window B, the listener is removed
                // from A, added to B and window becomes B; when the pane leaves every window, it
                // is removed from the old one and window becomes null.
                if (newWindow != window)
                {
                    if (window != null)
                    {
                        window.removeWindowListener(this);
                    }
                    if (newWindow != null)
                    {
                        newWindow.addWindowListener(this);
                    }

                    window = newWindow;
                }
            }
        }

        // Registering the ancestor listener's removal in the panel's disposables ends this
        // tracking on dispose.
        disposables.add(Disposal.addAncestorListenerAndCreateDisposal((JComponent)rootEditorWrapper.getPane(), new RootEditorActivator()));
    }

    public void dispose()
    {
        // Releases everything collected since the constructor, including the root editor and the
        // sharing context; windows opened by cloneView are owned by their own collections.
        disposables.disposeAll();
    }


    /**
     * Import the editor content from external file
     */
    public void importContentFromFile()
    {
        // Requires an item in the root editor; the whole file content replaces the editor's text.
        final Object itemID = rootEditorWrapper.getEditedItem();

        if (itemID == null)
        {
            return;
        }

        FileOperation.performFileOperation(Utils.getArbitraryParentFrame(),
                                           new FileOperation.FileLoadOperation()
        {
            public Object perform(InputStream stream, File fileName)
                throws IOException
            {
                // Decodes with the platform default charset. The loop stops at -1 at the end of
                // the stream; with a 2048-char buffer, a 5000-char file arrives as 2048, 2048 and
                // 904 chars.
                InputStreamReader reader = new InputStreamReader(stream);
                char[] chars = new char[2048];
                StringBuffer buf = new StringBuffer(2048);
                int numread;
                while ((numread = reader.read(chars)) > 0)
                {
                    buf.append(chars, 0, numread);
                }
                // The text is replaced only after the whole file is read, so a read error leaves
                // the editor unchanged.
                rootEditorWrapper.setText(buf.toString());
                return null;
            }
        });
    }

    /**
     * Export the editor content to external file
     */
    public void exportContentToFile()
    {
        // Writes the root editor's full text using the platform default charset.
        FileOperation.performFileOperation(Utils.getArbitraryParentFrame(),
                                           new FileOperation.SaveFileOperation()
        {
            public Object perform(OutputStream stream, File fileName)
                throws IOException
            {
                OutputStreamWriter writer = new OutputStreamWriter(stream);
                writer.write(rootEditorWrapper.getText());
                // OutputStreamWriter buffers encoded output, so without flush the stream could
                // receive nothing before perform returns.
                writer.flush();
                return null;
            }
        });
    }
}
