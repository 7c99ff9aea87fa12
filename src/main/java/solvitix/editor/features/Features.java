/*
 * Sets up an object editor's editing features and its commands. installAllFeatures puts the
 * highlighting kit and style context on the pane, repaints when a style changes, follows the
 * font-family preference, and then installs content support, the line mover, the commands, the
 * semantic analyzer and completion, in that order. Commands puts each command in the editor's
 * action map under its name. It stores each menu as a client property that builds a fresh menu
 * whenever one is asked for. Find, find-next and replace share one remembered search text, and
 * line wrap swaps in a kit that still colours tokens while keeping the document.
 */
package solvitix.editor.features;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;

import solvitix.editor.DocumentSharingContext;
import solvitix.editor.features.completion.CodeCompletionFeature;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.modules.object.ObjectEditContext;
import solvitix.project.Session;
import solvitix.util.DescriptionResolver;
import solvitix.util.Disposal;
import solvitix.util.Language;

import palio.application.util.GUICreator;
import palio.application.util.MenuCapable;
import palio.application.util.Utils;

import torn.editor.features.LineNumberPane;
import torn.editor.gutter.Gutter;
import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.SyntaxEditorKit;
import torn.editor.syntax.TokenInfo;
import torn.gui.GenericAction;
import torn.prefs.Preferences;
import torn.util.Disposables;
import torn.util.Function;

/**
 * Installs the editing features on an object editor: syntax highlighting, caret memory per object, moving lines, and
 * the commands and menus the editor's menus, tool bars and status line name (find, replace, go to line, comments,
 * shifting lines, font size, line numbers, line wrap, HTML conversion), the semantic analysis and code completion.
 */
public class Features {
    /**
     * Point size used when the editor has no font yet, and the size the "default" font item
     * restores.
     */
    private static final int FONT_SIZE = 12;

    public static void installAllFeatures(Session session, JEditorPane editor, StyleContext styleContext, Gutter gutter,
                                          DescriptionResolver describer, Disposables disposables, ObjectEditContext editContext,
                                          DocumentSharingContext documentSharingContext, SemanticAnalyzer semanticAnalyzer,
                                          Map<Class, Boolean> forcedFeatures) {
        editor.setEditorKit(SyntaxHighlightingFeature.createEditorKit());
        // WrappingKit's drawing reads token colours from this client property, so wrapped text is
        // coloured only while it holds the context.
        editor.putClientProperty(SyntaxEditorKit.STYLE_CONTEXT, styleContext);
        // Repaints on any change to a syntax style, so new colours show at once.
        for (String style : SyntaxHighlightingFeature.syntaxStyles)
            styleContext.getStyle(style).addChangeListener(e -> editor.repaint());
        final Preferences text = Preferences.getGlobalInstance().node("/gui/editor/text-appeareance");
        // On a font-family change the family is switched and the current size kept; with no family
        // set it falls back to monospaced, and with no font yet to size 12. The returned disposal
        // joins the editor's disposables.
        disposables.add(Disposal.addPreferenceChangeListenerAndCreateDisposal(text, "font-family", e -> editor.setFont(new Font(
                text.get("font-family") != null ? (String) text.get("font-family") : Font.MONOSPACED, Font.PLAIN, editor.getFont() != null ? editor.getFont().getSize() : FONT_SIZE)), true));
        MultipleContentSupportFeature.install(editor);
        new LineAtCursorMover().install(editor);
        // Commands reaches the editor only through its action map and client properties, so no
        // reference to the object is kept here.
        new Commands(editor, gutter);
        semanticAnalyzer.install(session, editor, documentSharingContext, describer);
        new CodeCompletionFeature(editor, session, semanticAnalyzer);
    }

    /** The commands of one editor, each an action under its name in the editor's action map or a menu in its client properties. */
    public static class Commands {
        private final JEditorPane editor;
        private final Gutter gutter;
        /**
         * Line-number pane; it counts as shown while it has a parent, which is the state the
         * line-number toggle displays.
         */
        private final LineNumberPane lineNumbers;
        /**
         * Last text searched, shared by find, findNext and searchAndReplace; while it is empty,
         * findNext asks for a text first.
         */
        private String searched = "";
        /**
         * Whether the wrapping kit is installed; read each time the wrap menu is built.
         */
        private boolean wrapped;

        Commands(JEditorPane editor, Gutter gutter) {
            this.editor = editor;
            this.gutter = gutter;
            this.lineNumbers = new LineNumberPane(editor);
            // The first argument is the action-map name that key bindings look up; the second is
            // the key handed to PreferencedGenericAction.
            command("find-text", "editor.find-text", this::find);
            command("find-next", "editor.find-next", this::findNext);
            command("search-and-replace", "editor.search-and-replace", this::searchAndReplace);
            command("go-to-line", "editor.go-to-line", this::goToLine);
            // Edits go through edit(), so they do nothing on a read-only or disabled editor; copy,
            // cut and paste call the pane directly. Both shift-left names run the same edit.
            command("shift-line-left", "editor.shift-line-left", edit(AutomatedTextManagement::shiftLineLeft));
            command("shift-line-left-alternate", "editor.shift-line-left-alternate", edit(AutomatedTextManagement::shiftLineLeft));
            command("shift-line-right", "editor.shift-line-right", edit(AutomatedTextManagement::shiftLineRight));
            command("copy-to-clipboard", "copy-paste.copy", editor::copy);
            command("cut-to-clipboard", "copy-paste.cut", editor::cut);
            command("paste-from-clipboard", "copy-paste.paste", editor::paste);
            command("comment", "editor.comment", edit(AutomatedTextManagement::comment));
            command("commentBlock", "editor.comment-block", edit(AutomatedTextManagement::commentBlock));
            // The menu is built each time it is asked for, so each step goes from the current
            // size; fontSize stops shrinking at 6 points.
            menu("quick-font-size-adjust-menu", () -> GUICreator.createMenu(Language.getText("editor.font-size"), new Object[] {
                new GenericAction(Language.getText("editor.font-larger"), function(() -> fontSize(editor.getFont().getSize() + 1))),
                new GenericAction(Language.getText("editor.font-smaller"), function(() -> fontSize(editor.getFont().getSize() - 1))),
                new GenericAction(Language.getText("editor.font-default"), function(() -> fontSize(FONT_SIZE))),
            }));
            // Each conversion acts on the selection only and, like other edits, does nothing on a
            // read-only or disabled pane.
            menu("html-text-conversion-menu", () -> GUICreator.createMenu(Language.getText("editor.html-conversion"), new Object[] {
                new GenericAction(Language.getText("editor.html-encode"), function(edit(e -> convert(e, Features::encodeHtml)))),
                new GenericAction(Language.getText("editor.html-decode"), function(edit(e -> convert(e, Features::decodeHtml)))),
            }));
            // Each checkbox starts with the state at the moment the menu is built: line numbers
            // count as on while their pane sits in the gutter.
            menu("line-numbering-menu", () -> toggle("editor.line-numbers", lineNumbers.getParent() != null, this::showLineNumbers));
            menu("line-wrap-menu", () -> toggle("editor.line-wrap", wrapped, this::wrapLines));
            // Line numbers are shown from the start.
            showLineNumbers(true);
        }

        /**
         * Wraps the runnable as a Function returning null and stores the action under the name,
         * replacing any action already there.
         */
        private void command(String name, String key, Runnable command) {
            editor.getActionMap().put(name, new PreferencedGenericAction(key, editor, function(command)));
        }

        private void menu(String name, final java.util.function.Supplier<JMenuItem> menu) {
            // createMenuElement calls the supplier every time, so each menu shows the current
            // state.
            editor.putClientProperty(name, new MenuCapable() {
                public JMenuItem createMenuElement() {
                    return menu.get();
                }
            });
        }

        private JMenuItem toggle(String key, boolean selected, final java.util.function.Consumer<Boolean> switcher) {
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(Language.getText(key), selected);
            // The switcher receives the item's selection after the click.
            item.addActionListener(e -> switcher.accept(item.isSelected()));
            return item;
        }

        private static Function function(final Runnable command) {
            return new Function(0) {
                public Object invoke() {
                    command.run();
                    return null;
                }
            };
        }

        /**
         * The check runs when the command runs, not at install, so an editor made read-only later
         * refuses the edit.
         */
        private Runnable edit(final java.util.function.Consumer<JTextComponent> edit) {
            return () -> {
                if (editor.isEditable() && editor.isEnabled())
                    edit.accept(editor);
            };
        }

        /**
         * Cancelling or entering nothing keeps the previous search text and selects nothing;
         * otherwise the text is remembered and searched from the selection's end.
         */
        public void find() {
            String text = JOptionPane.showInputDialog(editor, Language.getText("editor.find-text"), searched);
            if (text != null && !text.isEmpty()) {
                searched = text;
                findNext();
            }
        }

        public void findNext() {
            // find calls back here only with a non-empty text, so the two cannot loop.
            if (searched.isEmpty()) {
                find();
                return;
            }
            String text = Utils.getText(editor.getDocument());
            // Searches from the selection's end, so the current match is skipped, and wraps to the
            // start when nothing follows; in "ab ab" with 3..5 selected, the search from 5 fails
            // and the one from 0 selects 0..2.
            int found = text.indexOf(searched, editor.getSelectionEnd());
            if (found < 0)
                found = text.indexOf(searched);
            if (found < 0)
                JOptionPane.showMessageDialog(editor, Language.getText("editor.not-found", searched));
            else
                editor.select(found, found + searched.length());
        }

        public void searchAndReplace() {
            // The find field starts with the last searched text.
            JTextField find = new JTextField(searched, 20);
            JTextField replace = new JTextField(20);
            Object[] fields = {Language.getText("editor.find-text"), find, Language.getText("editor.replace-with"), replace};
            String[] options = {Language.getText("editor.replace"), Language.getText("editor.replace-all")};
            int choice = JOptionPane.showOptionDialog(editor, fields, Language.getText("editor.search-and-replace"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
            // The choice is -1 when the dialog is closed; that, an empty find text or a read-only
            // editor ends the command and leaves the remembered text unchanged.
            if (choice < 0 || find.getText().isEmpty() || !editor.isEditable())
                return;
            searched = find.getText();
            // Choice 1 is the second option, "replace all".
            if (choice == 1) {
                String text = Utils.getText(editor.getDocument());
                // Replaces from the last match backwards, so offsets taken from the unchanged copy
                // stay right. Each next search starts one match length earlier, so matches don't
                // overlap: "aaaa" with "aa" matches at 2, then at 0, and the loop stops there
                // after two replacements.
                for (int at = text.lastIndexOf(searched); at >= 0; at = at == 0 ? -1 : text.lastIndexOf(searched, at - searched.length())) {
                    editor.select(at, at + searched.length());
                    editor.replaceSelection(replace.getText());
                }
            } else {
                // When the selection is not already the searched text, findNext selects the next
                // match, which is then replaced; if there is none, the not-found message shows and
                // nothing changes.
                if (!searched.equals(editor.getSelectedText()))
                    findNext();
                if (searched.equals(editor.getSelectedText()))
                    editor.replaceSelection(replace.getText());
            }
        }

        public void goToLine() {
            String line = JOptionPane.showInputDialog(editor, Language.getText("editor.go-to-line"));
            Element root = editor.getDocument().getDefaultRootElement();
            try {
                int index = Math.max(0, Math.min(Integer.parseInt(line.trim()), root.getElementCount()) - 1);
                editor.setCaretPosition(root.getElement(index).getStartOffset());
                editor.requestFocus();
            } catch (RuntimeException e) {
            }
        }

        private void fontSize(int size) {
            // Sizes below 6 points become 6; deriveFont with a float changes only the size.
            editor.setFont(editor.getFont().deriveFont((float) Math.max(6, size)));
        }

        private void showLineNumbers(boolean show) {
            // The pane goes to the gutter's centre; revalidate and repaint then lay out and redraw
            // the gutter for either change.
            if (show)
                gutter.add(lineNumbers, BorderLayout.CENTER);
            else
                gutter.remove(lineNumbers);
            gutter.revalidate();
            gutter.repaint();
        }

        private void wrapLines(boolean wrap) {
            wrapped = wrap;
            Document document = editor.getDocument();
            // setEditorKit gives the pane a new empty document from the kit, so the saved document
            // is put back to keep the text and anything stored on it.
            editor.setEditorKit(wrap ? new WrappingKit() : SyntaxHighlightingFeature.createEditorKit());
            editor.setDocument(document);
        }
    }

    /**
     * Does nothing without a selection; afterwards it selects the converted text by its new
     * length, so a selected "<b>" becomes "&lt;b&gt;" with 9 characters selected.
     */
    private static void convert(JTextComponent editor, UnaryOperator<String> conversion) {
        String text = editor.getSelectedText();
        if (text != null) {
            int start = editor.getSelectionStart();
            text = conversion.apply(text);
            editor.replaceSelection(text);
            editor.select(start, start + text.length());
        }
    }

    /**
     * Escapes the four markup characters, '&' included, so decoding returns the original, and
     * writes each char above 127 as a decimal reference, e.g. 'é' as "&#233;".
     */
    static String encodeHtml(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '&': result.append("&amp;"); break;
                case '"': result.append("&quot;"); break;
                default: result.append(c > 127 ? "&#" + (int) c + ";" : String.valueOf(c));
            }
        }
        return result.toString();
    }

    static String decodeHtml(String text) {
        // Matches the four named entities and decimal references of 1 to 7 digits; any other
        // entity stays as written.
        java.util.regex.Matcher entity = java.util.regex.Pattern.compile("&(lt|gt|amp|quot|#(\\d{1,7}));").matcher(text);
        StringBuffer result = new StringBuffer();
        while (entity.find()) {
            String name = entity.group(1);
            // A decimal reference outside the Unicode range, such as "&#9999999;", is kept as
            // written.
            String c = name.equals("lt") ? "<" : name.equals("gt") ? ">" : name.equals("amp") ? "&" : name.equals("quot") ? "\""
                    : Character.isValidCodePoint(Integer.parseInt(entity.group(2))) ? new String(Character.toChars(Integer.parseInt(entity.group(2)))) : entity.group();
            // quoteReplacement keeps a decoded "$" or "\" from being read as a group reference or
            // escape by appendReplacement.
            entity.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(c));
        }
        // Copies the text after the last match.
        entity.appendTail(result);
        return result.toString();
    }

    // wraps long lines, drawing each token in its style's colour
    private static class WrappingKit extends SyntaxEditorKit {
        /**
         * Each element gets a WrappedPlainView with word wrap on, so lines break at word
         * boundaries.
         */
        public ViewFactory getViewFactory() {
            return element -> new WrappedPlainView(element, true) {
                // any width fits, so the pane takes the viewport's width and wraps at its edge
                public float getMinimumSpan(int axis) {
                    return axis == X_AXIS ? 0 : super.getMinimumSpan(axis);
                }

                public float getMaximumSpan(int axis) {
                    return axis == X_AXIS ? Integer.MAX_VALUE : super.getMaximumSpan(axis);
                }

                // Draws the run p0..p1 one token at a time, each in its style's foreground colour,
                // and returns the x where the drawing ended.
                protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
                    SyntaxDocument document = (SyntaxDocument) getDocument();
                    StyleContext styles = (StyleContext) ((JTextComponent) getContainer()).getClientProperty(STYLE_CONTEXT);
                    Segment text = new Segment();
                    while (p0 < p1) {
                        TokenInfo token = document.getTokenInfoForPosition(p0);
                        // A piece ends at the token's end or at p1, whichever comes first; with p0
                        // at 10 and a token "abc" starting at 8, it ends at 11. Without a token,
                        // the rest of the run is one piece.
                        int end = token == null ? p1 : Math.min(p1, token.getTokenStartOffset() + token.getTokenText().length());
                        // A token ending at or before p0 would keep the loop from advancing, so
                        // the rest of the run is drawn as one piece.
                        end = end > p0 ? end : p1;
                        AttributeSet style = token == null || styles == null ? null : styles.getStyle(token.getTokenStyle());
                        Color color = style == null ? null : (Color) style.getAttribute(StyleConstants.Foreground);
                        // Falls back to the pane's foreground when there is no token, style
                        // context, style or colour.
                        g.setColor(color != null ? color : getContainer().getForeground());
                        document.getText(p0, end - p0, text);
                        // drawTabbedText expands tabs and returns the x after the piece, where the
                        // next piece starts.
                        x = Utilities.drawTabbedText(text, x, y, g, this, p0);
                        p0 = end;
                    }
                    return x;
                }
            };
        }
    }
}
