/*
 * Drives the object editor through its Swing components to check semantic styles, tool tips,
 * symbol browsing, completion, refactorings, i18n wrapping, the navigator's model view and
 * replace-all, then tests two editor features on bare text components. Most tests start with open,
 * which logs on to an address of their own, creates two objects, shows one in the object manager
 * and inserts TEXT. edit then waits until the document's semantic model spans the whole text. The
 * helpers locate text with indexOf, so they always act on the first occurrence.
 */
package solvitix.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.editor.features.LineAtCursorMover;
import solvitix.editor.features.UndoRedoFeature;
import solvitix.editor.features.completion.CodeCompletionFeature;
import solvitix.main.ModuleManager;
import solvitix.model.palio.PalioInternalModel;
import solvitix.modules.ObjectManager;
import solvitix.prefs.shortcut.ShortcutPreferencesManager;
import solvitix.project.Session;
import solvitix.types.palio.ObjectTypes;

import palio.services.designer.PalioMetaData;

import torn.editor.syntax.SyntaxDocument;
import torn.omea.framework.core.OmeaObjectId;
import torn.util.Disposables;

class CodeFeaturesTest {
    private static final String TEXT = "$text.add(\"a\", \"b\") $nosuch.fn() $palio.setParam('@x', 1) $@x $@y $*shop.cart";

    /**
     * Set by open and read by the helpers; cart is kept so the F3 test can check that its object
     * gets selected.
     */
    private Session session;
    private ObjectManager manager;
    private Container objects;
    private OmeaObjectId cart;
    private JEditorPane editor;

    // the objects shop.cart and shop.main, main open in the editor with TEXT, analysed
    private void open(String address) throws Exception {
        session = Gui.logOn(address);
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        cart = Gui.create(session, "objects", "name", "Shopping cart", "code", "shop.cart", "type", portal, "object-type", ObjectTypes.jPalioClassicId);
        OmeaObjectId main = Gui.create(session, "objects", "name", "Main page", "code", "shop.main", "type", portal, "object-type", ObjectTypes.jPalioClassicId);
        objects = Gui.open(session, "OBJECT_MANAGER");
        manager = Gui.edt(() -> (ObjectManager) ModuleManager.openModule(session, "OBJECT_MANAGER"));
        Gui.edt(() -> {
            manager.showItem(main);
            return null;
        });
        editor = Gui.edt(() -> Gui.find(objects, JEditorPane.class, e -> true));
        edit(() -> editor.getDocument().insertString(0, TEXT, null));
    }

    private interface Edit {
        void run() throws Exception;
    }

    // makes the edit and waits for the model of the new text
    private void edit(Edit edit) throws Exception {
        Gui.edt(() -> {
            edit.run();
            return null;
        });
        // The model is read from the root element's SemanticModelAnalyzer attribute and counts
        // only when it ends at the document's length, so a model of the text before the edit is
        // ignored; after inserting "$@z " at 0, an old model ends 4 characters short.
        Gui.waitFor(() -> {
            Object model = editor.getDocument().getDefaultRootElement().getAttributes().getAttribute("SemanticModelAnalyzer");
            return model != null && ((PalioInternalModel) model).getElementEnd() == editor.getDocument().getLength();
        });
    }

    private String style(String text) throws Exception {
        // The position is one past the start of the first occurrence, inside the token rather than
        // on its border with what precedes it; style("$nosuch") asks for offset 21.
        return Gui.edt(() -> ((SyntaxDocument) editor.getDocument()).getTokenInfoForPosition(editor.getText().indexOf(text) + 1).getTokenStyle());
    }

    private void caret(String before, int length) throws Exception {
        Gui.edt(() -> {
            editor.select(editor.getText().indexOf(before), editor.getText().indexOf(before) + length);
            return null;
        });
    }

    // the editor's action, or the editor panel's
    private void start(String action) {
        (editor.getActionMap().get(action) != null ? editor.getActionMap() : manager.getContentEditor().getActionMap()).get(action).actionPerformed(null);
    }

    // answers the input dialog the action opens
    private void run(String action, String answer) throws Exception {
        // Started with later so this thread can go on to find the Input window the action opens,
        // type the answer into its first field and confirm.
        Gui.later(() -> start(action));
        Window input = Gui.window("Input");
        Gui.type(input, 0, answer);
        Gui.click(input, "OK");
    }

    @Test
    void unknownFunctionsAndVariablesAreMarkedAtTheSemanticLevelOnly() throws Exception {
        open("127.0.0.50");
        assertEquals("NotExist", style("$nosuch"));
        assertEquals("NotExist", style("$@y"));
        assertEquals("PalioMethod", style("$text"));
        assertEquals("PalioLocalVariable", style("$@x"));
        assertEquals("PalioObjectCode", style("$*shop"));
        JComboBox<?> level = Gui.edt(() -> Gui.find(objects, JComboBox.class, c -> c.getItemAt(0) == DocumentSharingContext.Level.NONE));
        Gui.edt(() -> {
            // At the SYNTAX level the unset @y loses its NotExist style, so that style comes from
            // the semantic level alone; the restyle is waited for rather than asserted at once.
            level.setSelectedItem(DocumentSharingContext.Level.SYNTAX);
            return null;
        });
        Gui.waitFor(() -> "PalioLocalVariable".equals(style("$@y")));
        edit(() -> editor.getDocument().insertString(0, "$@z ", null));
        assertEquals("PalioLocalVariable", style("$@z"));
    }

    @Test
    void toolTipsDescribeFunctionsObjectsAndFindings() throws Exception {
        open("127.0.0.51");
        java.util.function.Function<String, String> tip = text -> {
            try {
                // The mouse is placed on the view rectangle of the fragment's third character, two
                // pixels below its top, so it rests on that token.
                Rectangle at = editor.modelToView(editor.getText().indexOf(text) + 2);
                return editor.getToolTipText(new MouseEvent(editor, MouseEvent.MOUSE_MOVED, 0, 0, at.x, at.y + 2, 0, false));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        // A call shows its function's description, an object code the name given to that object in
        // open, an unknown variable its finding, and the correct $@x no tip at all.
        assertTrue(Gui.edt(() -> tip.apply("$text")).contains("Joins the texts of its arguments."));
        assertEquals("Shopping cart", Gui.edt(() -> tip.apply("$*shop")));
        assertEquals("Unknown local variable @y", Gui.edt(() -> tip.apply("$@y")));
        assertEquals(null, Gui.edt(() -> tip.apply("$@x")));
    }

    @Test
    void f3ShowsTheFunctionOfACallAndOpensTheObjectOfACode() throws Exception {
        open("127.0.0.52");
        caret("text.add", 0);
        Gui.edt(() -> {
            editor.getActionMap().get("browse-symbol-at-cursor").actionPerformed(null);
            return null;
        });
        Window functions = Gui.window("Functions of Portal 127.0.0.52");
        assertEquals("add(Object... texts) : String", Gui.edt(() -> Gui.find(functions, JTree.class, t -> true).getSelectionPath().getLastPathComponent().toString()));
        caret("$*shop", 0);
        Gui.edt(() -> {
            editor.getActionMap().get("browse-symbol-at-cursor").actionPerformed(null);
            return null;
        });
        Gui.waitFor(() -> cart.equals(manager.getContentEditor().getContentSelector().getSelectedItem()));
    }

    @Test
    void completionListsTheModulesFunctionsAndPutsTheChoiceInPlaceOfThePrefix() throws Exception {
        open("127.0.0.53");
        // The text now ends in the prefix ad of a function of module text, and the caret goes to
        // its end before completion starts; the choice replaces ad with add(texts).
        edit(() -> editor.getDocument().insertString(editor.getDocument().getLength(), " $text.ad", null));
        Gui.edt(() -> {
            editor.setCaretPosition(editor.getDocument().getLength());
            editor.getActionMap().get(CodeCompletionFeature.KEY).actionPerformed(null);
            return null;
        });
        Gui.choose("add(Object... texts) : String");
        Gui.waitFor(() -> editor.getText().endsWith(" $text.add(texts)"));
    }

    @Test
    void refactoringsRenameExtractAndInlineLocalsAndExtractAnObject() throws Exception {
        open("127.0.0.54");
        caret("$*shop", 0);
        Gui.later(() -> start("refactor-local-rename"));
        assertEquals("The caret is on no local variable", Gui.message());

        caret("$@x", 0);
        // Renaming @x to total changes both the setParam string '@x' and $@x, and leaves $@y
        // alone; one undo then brings back TEXT.
        run("refactor-local-rename", "total");
        Gui.waitFor(() -> editor.getText().contains("setParam('@total', 1) $@total $@y"));
        Gui.edt(() -> {
            editor.getActionMap().get("undo").actionPerformed(null);
            return null;
        });
        assertEquals(TEXT, Gui.edt(editor::getText), "undone in one step");

        // Selects the 3 characters of the literal "a", quotes included, and extracts it to @first:
        // a setParam call goes in front of the statement and the literal becomes $@first.
        caret("\"a\"", 3);
        run("refactor-extract-local", "@first");
        Gui.waitFor(() -> editor.getText().startsWith("$palio.setParam('@first', \"a\")$text.add($@first, \"b\")"));
        caret("$@first,", 0);
        Gui.edt(() -> {
            // Inline opens no dialog, so it runs through start within Gui.edt and the text is
            // checked as soon as that returns.
            start("refactor-inline-local");
            return null;
        });
        assertEquals(TEXT, Gui.edt(editor::getText), "inlined back");

        // Selects the whole first call, 19 characters, and extracts it to an object; the call
        // gives way to $*shop.greeting, a code under the shop. prefix of the edited object
        // shop.main.
        caret("$text", 19);
        run("refactor-extract-object", "greeting");
        Gui.waitFor(() -> editor.getText().startsWith("$*shop.greeting $nosuch"));
        OmeaObjectId greeting = (OmeaObjectId) session.palio().codeToObject().getObjectForValue("shop.greeting");
        assertEquals("$text.add(\"a\", \"b\")", session.palio().context().get(PalioMetaData.objectTags().getObjectId(greeting.getKey())).getAttribute("content"));
    }

    @Test
    void aSelectedLiteralBecomesACallOfModuleLang() throws Exception {
        open("127.0.0.55");
        caret("\"b\"", 3);
        run("lang-i18n", "letter.b");
        Gui.waitFor(() -> editor.getText().startsWith("$text.add(\"a\", $lang.get('letter.b', \"b\"))"));
    }

    @Test
    void theNavigatorShowsTheModelTreeOfAnObject() throws Exception {
        open("127.0.0.56");
        JTree tree = Gui.edt(() -> Gui.find(objects, JTree.class, t -> true));
        Gui.edt(() -> {
            tree.expandRow(0);
            return null;
        });
        Gui.waitFor(() -> Gui.row(tree, "main") >= 0);
        Gui.popup(tree, "main", "Show the semantic model");
        Window model = Gui.window("Model of object " + ((OmeaObjectId) editor.getClientProperty("content")).getKey());
        JTree elements = Gui.edt(() -> Gui.find(model, JTree.class, t -> true));
        // $nosuch.fn() starts after the 19 characters of the first call and a space, at 20, and
        // its 12 characters end at 32.
        assertTrue(Gui.row(elements, "PalioModelMethod nosuch.fn [20, 32)") >= 0);
    }

    @Test
    void replaceAllReplacesOverlappingOccurrencesOnce() throws Exception {
        open("127.0.0.57");
        // "aaaa " holds aa at offsets 0, 1 and 2; replacing from the left takes 0 and 2 only, so
        // the text begins with bb and the overlap at 1 gives no third b.
        edit(() -> editor.getDocument().insertString(0, "aaaa ", null));
        Gui.later(() -> start("search-and-replace"));
        Window replace = Gui.window("Search and replace");
        Gui.type(replace, 0, "aa");
        Gui.type(replace, 1, "b");
        Gui.click(replace, "Replace all");
        Gui.waitFor(() -> editor.getText().equals("bb " + TEXT));
    }

    // selects from start to end and moves the lines with the action of the key's shortcut
    private static String move(JTextArea area, String key, int start, int end) {
        area.select(start, end);
        // The keystroke of key is looked up in the area's input map for an action name, whose
        // action then gets an event on the area.
        area.getActionMap().get(area.getInputMap().get(ShortcutPreferencesManager.getInstance().getKeyStroke(key))).actionPerformed(new ActionEvent(area, 0, null));
        return area.getText();
    }

    @Test
    void selectedLinesMoveBelowAndAboveTheLastLineAndNoMoreOnceUninstalled() throws Exception {
        JTextArea area = new JTextArea("a\nb\nc");
        LineAtCursorMover mover = new LineAtCursorMover();
        Gui.edt(() -> {
            mover.install(area);
            return null;
        });
        // Offsets 0 to 3 select lines a and b, which move below c; in the result c\na\nb, offsets
        // 2 to 5 select them again and they move back above c.
        assertEquals("c\na\nb", Gui.edt(() -> move(area, LineAtCursorMover.MOVE_DOWN, 0, 3)));
        assertEquals("a\nb\nc", Gui.edt(() -> move(area, LineAtCursorMover.MOVE_UP, 2, 5)));
        Gui.edt(() -> {
            mover.uninstall(area);
            return null;
        });
        assertNull(area.getInputMap().get(ShortcutPreferencesManager.getInstance().getKeyStroke(LineAtCursorMover.MOVE_DOWN)));
    }

    @Test
    void undoAndRedoFollowEveryEditorOfADocumentThatIsFreedWhenNoneShowsIt() throws Exception {
        JEditorPane first = new JEditorPane(), second = new JEditorPane();
        // Each pane gets a feature of its own; only the second's is kept, and its pane is given
        // the first's document after the feature is built.
        UndoRedoFeature shown = Gui.edt(() -> {
            new UndoRedoFeature(first, null, new Disposables());
            return new UndoRedoFeature(second, null, new Disposables());
        });
        Gui.edt(() -> {
            second.setDocument(first.getDocument());
            first.getDocument().insertString(0, "a", null);
            return null;
        });
        // The kept feature's undo action turns on for an edit to the shared document, so it
        // follows a document it got after it was created.
        Gui.waitFor(shown.undoAction::isEnabled);
        WeakReference<Document> edited = new WeakReference<Document>(first.getDocument());
        Gui.edt(() -> {
            first.setDocument(new PlainDocument());
            second.setDocument(new PlainDocument());
            return null;
        });
        // Up to 50 collections 100 ms apart, about five seconds, so the document can be collected
        // once neither pane shows it; the assertion then needs that nothing, the features
        // included, still holds it strongly.
        for (int i = 0; i < 50 && edited.get() != null; i++) {
            System.gc();
            Thread.sleep(100);
        }
        assertNull(edited.get());
    }
}
