/*
 * Builds a maximized Swing window that shows a syntax-highlighting editor for a mixed-language
 * text file. The constructor first registers named styles in the shared default style context. It
 * then installs the nested Kit, whose view factory lays out section elements with
 * FilterableBoxView, and gives the resulting SyntaxDocument a series of language tokenizers. Next
 * it fills the document with the text read by initDocument, sets its tab size and wraps it with a
 * scroll pane and a line-number pane. The kit must be installed before any cast to SyntaxDocument,
 * because the pane's document is created by the kit. Closing the window ends the process.
 */
package solvitix.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import pl.com.torn.jpalio.lang.highlighting.tokenizer.CssLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.GroovyLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.HtmlLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.JavaLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.JavaScriptLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.PalioLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.PropertiesLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.SqlLexicalFixedTokenizer;

import torn.editor.features.LineNumberPane;
import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.SyntaxEditorKit;
import torn.editor.textblock.FilterableBoxView;
import torn.gui.GUIUtils;

/**
 * A runnable frame: main creates it and the constructor does all of the setup, so no other method
 * has to be called before the frame is shown.
 */
public class TestANTLREditor extends JFrame {

    /**
     * Has an empty body, so the constructor's call to it leaves the frame unchanged.
     */
    public void updateActions() {

    }

    /**
     * Registers, in the given context, the named styles that highlighting looks up by name. Each
     * addStyle call passes a null parent, so a style carries only the attributes set on it right
     * after. With colorBlocksNotTokens true, whole language regions get a strong background per
     * language (for example PalioDefault black on red, JavaScriptDefault black on magenta). With
     * false, it mostly sets foreground, bold, italic and underline per token kind, using names
     * such as JavaKeyword or SqlCommonKeyword that the true branch leaves out.
     */
    private static void setJPalioStyle(StyleContext context, boolean colorBlocksNotTokens) {
        // The constructor passes true, so this is the branch the running editor uses.
        if (colorBlocksNotTokens) {
            Style s = context.addStyle("corrector", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Background, Color.yellow);

            s = context.addStyle("NoLanguageDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.yellow);
            s.addAttribute(StyleConstants.Background, Color.DARK_GRAY);
            s = context.addStyle("Default", null);
            s.addAttribute(StyleConstants.Foreground, Color.white);
            s.addAttribute(StyleConstants.Background, Color.black);
            s = context.addStyle("CssDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.green);
            s.addAttribute(StyleConstants.Background, Color.yellow);
            s = context.addStyle("CssStyleDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.red);
            s.addAttribute(StyleConstants.Background, Color.yellow);
            s = context.addStyle("PropertiesDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.white);
            s.addAttribute(StyleConstants.Background, Color.black);

            s = context.addStyle("PropertiesComment", null);
            // Color(int) keeps only the low 24 bits as RGB, so 0x80808080 gives opaque gray
            // 128,128,128; the leading 0x80 is not read as alpha.
            s.addAttribute(StyleConstants.Foreground, new Color(0x80808080));
            s = context.addStyle("PropertiesKey", null);
            s.addAttribute(StyleConstants.Background, Color.blue);
            s = context.addStyle("PropertiesValue", null);
            s.addAttribute(StyleConstants.Background, Color.green);
            s = context.addStyle("JavaDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.green);
            s.addAttribute(StyleConstants.Background, Color.gray);
            s = context.addStyle("GroovyDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.green);
            s.addAttribute(StyleConstants.Background, Color.gray);
            s = context.addStyle("StringDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.blue);
            s.addAttribute(StyleConstants.Background, Color.cyan);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PalioElOperator", null);
            s.addAttribute(StyleConstants.Foreground, Color.blue);
            s.addAttribute(StyleConstants.Background, Color.green);
            s = context.addStyle("RegexDefault", null);
            // 63,127,95 with alpha 255 is a fully opaque dark green; this branch reuses it for
            // RegexDefault and for the Html, Java, Groovy and Css comment styles.
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
            s = context.addStyle("HtmlDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.red);
            s.addAttribute(StyleConstants.Background, Color.gray);
            s = context.addStyle("HtmlTagDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.blue);
            s.addAttribute(StyleConstants.Background, Color.gray);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("HtmlComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));

            s = context.addStyle("PalioDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Background, Color.red);
            s = context.addStyle("SuperPalioDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Background, Color.pink);
            s = context.addStyle("JavaScriptDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Background, Color.magenta);
            s = context.addStyle("NestedJavaScriptDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.green);
            s.addAttribute(StyleConstants.Background, Color.pink);
            s = context.addStyle("PalioParameterDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.red);
            s.addAttribute(StyleConstants.Background, Color.orange);
            s = context.addStyle("SqlDefault", null);
            s.addAttribute(StyleConstants.Background, Color.orange);
            s = context.addStyle("SqlComment", null);
            s.addAttribute(StyleConstants.Background, Color.blue);
            s = context.addStyle("PalioComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(0x80808080));
            s = context.addStyle("JavaComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
            s = context.addStyle("GroovyComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
            s = context.addStyle("CssComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
        } else {
            // Token-level scheme: most region defaults fall back to black text with no background,
            // while keywords, comments, attributes and Palio identifiers get their own colours and
            // font flags.
            Style s = context.addStyle("corrector", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Background, Color.yellow);

            s = context.addStyle("NoLanguageDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("Default", null);
            s.addAttribute(StyleConstants.Foreground, Color.white);
            s.addAttribute(StyleConstants.Background, Color.black);
            s = context.addStyle("JavaDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("GroovyDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("StringDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.blue);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("RegexDefault", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
            s = context.addStyle("HtmlDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("HtmlTagDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));

            s = context.addStyle("PalioDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("SuperPalioDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("JavaScriptDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("NestedJavaScriptDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("PalioParameterDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("CssDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.green);
            s.addAttribute(StyleConstants.Background, Color.yellow);
            s = context.addStyle("CssStyleDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.red);
            s.addAttribute(StyleConstants.Background, Color.yellow);

            // These Css token styles are registered only in this branch.
            s = context.addStyle("CssKeyword", null);
            s.addAttribute(StyleConstants.Foreground, Color.pink);
            s = context.addStyle("CssSelector", null);
            s.addAttribute(StyleConstants.Foreground, Color.blue);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("CssStyleNumber", null);
            s.addAttribute(StyleConstants.Foreground, Color.blue);
            s = context.addStyle("CssStyleKey", null);
            s.addAttribute(StyleConstants.Foreground, Color.blue);
            s = context.addStyle("CssStyleKeySpecific", null);
            s.addAttribute(StyleConstants.Foreground, Color.orange);
            s = context.addStyle("CssStyleValue", null);
            s.addAttribute(StyleConstants.Foreground, Color.green);

            s = context.addStyle("PropertiesKey", null);
            s.addAttribute(StyleConstants.Foreground, Color.blue);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PropertiesValue", null);
            // 0,128,0 is an opaque medium green, used here and for HtmlAttribute, PalioObjectCode
            // and PalioObjectID.
            s.addAttribute(StyleConstants.Foreground, new Color(0, 128, 0, 255));
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PropertiesComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(0x80808080));
            s = context.addStyle("PalioParameterDate", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PalioParameterKeyword", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PalioParameterNumber", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PalioComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(0x80808080));
            // 127,0,85 is an opaque dark purple, shared by JavaKeyword, GroovyKeyword and
            // PalioGlobalVariable.
            s = context.addStyle("JavaKeyword", null);
            s.addAttribute(StyleConstants.Foreground, new Color(127, 0, 85, 255));
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("JavaComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
            s = context.addStyle("GroovyKeyword", null);
            s.addAttribute(StyleConstants.Foreground, new Color(127, 0, 85, 255));
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("GroovyComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
            s = context.addStyle("HtmlAttribute", null);
            s.addAttribute(StyleConstants.Foreground, new Color(0, 128, 0, 255));
            s = context.addStyle("HtmlComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
            s = context.addStyle("PalioComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(0x80808080));
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PalioOperator", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PalioTypes", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Italic, Boolean.valueOf(true));
            s = context.addStyle("PalioObjectCode", null);
            s.addAttribute(StyleConstants.Foreground, new Color(0, 128, 0, 255));
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s.addAttribute(StyleConstants.Underline, Boolean.valueOf(true));
            s = context.addStyle("PalioObjectID", null);
            s.addAttribute(StyleConstants.Foreground, new Color(0, 128, 0, 255));
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s.addAttribute(StyleConstants.Underline, Boolean.valueOf(true));
            s = context.addStyle("PalioMethod", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s.addAttribute(StyleConstants.Underline, Boolean.valueOf(true));
            s = context.addStyle("PalioGlobalVariable", null);
            s.addAttribute(StyleConstants.Foreground, new Color(127, 0, 85, 255));
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("PalioLocalVariable", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s.addAttribute(StyleConstants.Underline, Boolean.valueOf(true));
            s = context.addStyle("JavaScriptKeyword", null);
            s.addAttribute(StyleConstants.Foreground, Color.cyan);
            s.addAttribute(StyleConstants.Italic, Boolean.valueOf(true));
            s = context.addStyle("JavaScriptMethod", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("JavaScriptComment", null);
            s.addAttribute(StyleConstants.Foreground, Color.orange);
            s.addAttribute(StyleConstants.Underline, Boolean.valueOf(true));
            s = context.addStyle("SqlDefault", null);
            s.addAttribute(StyleConstants.Foreground, Color.black);
            s = context.addStyle("SqlComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
            s = context.addStyle("SqlCommonKeyword", null);
            s.addAttribute(StyleConstants.Foreground, Color.red);
            s.addAttribute(StyleConstants.Bold, Boolean.valueOf(true));
            s = context.addStyle("CssComment", null);
            s.addAttribute(StyleConstants.Foreground, new Color(63, 127, 95, 255));
        }
    }

    /**
     * Editor kit that is also its own view factory, so the pane builds views through create below,
     * and create hands off to the inherited factory for every element it does not handle itself.
     */
    static class Kit extends SyntaxEditorKit implements ViewFactory {
        /**
         * Captured when the kit is constructed, by calling the superclass method explicitly;
         * calling getViewFactory without super would return this kit, and create would then call
         * itself endlessly for every element it delegates.
         */
        ViewFactory oldFactory = super.getViewFactory();

        /**
         * Chooses the view for one element: an element named AbstractDocument.SectionElementName
         * becomes a FilterableBoxView, and every other element, including one whose name is null,
         * gets whatever the inherited factory builds.
         */
        public View create(Element e) {
            String kind = e.getName();
            if (kind != null) {
                if (kind.equals(AbstractDocument.SectionElementName)) {
                    // View.Y_AXIS stacks the child views top to bottom, one above the next.
                    return new FilterableBoxView(e, View.Y_AXIS);
                } else {
                    return oldFactory.create(e);
                }
            }
            return oldFactory.create(e);
        }

        /**
         * Returning this is what makes JEditorPane route view creation through create above
         * instead of the inherited factory.
         */
        @Override
        public ViewFactory getViewFactory() {
            return this;
        }
    }

    /**
     * The pane's document must be a SyntaxDocument, which holds once the Kit is installed; with
     * any other document the cast throws ClassCastException.
     */
    private void setTabSize(JEditorPane editor, int tabSize) {
        // ustawiamy wielkość TABa
        SyntaxDocument document = (SyntaxDocument) editor.getDocument();
        SimpleAttributeSet attr = new SimpleAttributeSet();
        // The int is boxed to an Integer and stored under the plain string key TabSize rather than
        // under a StyleConstants key.
        attr.addAttribute("TabSize", tabSize);
        document.setRootAttributes(attr, false);
    }

    /**
     * Order matters here: styles are registered first, the kit is installed before the document is
     * cast, and the tokenizers are set before the text is inserted.
     */
    public TestANTLREditor() {
        super("Edytor");
        // Declared as SyntaxEditorKit, but the instance is the nested Kit, so section elements get
        // FilterableBoxView.
        SyntaxEditorKit kit = new Kit();

        /* color scheme */
        setJPalioStyle(SyntaxEditorKit.getDefaultStyleContext(), true);

        /* text component */
        JEditorPane textComponent = new JEditorPane();
        // setEditorKit replaces the pane's document with a fresh one created by the kit, so the
        // SyntaxDocument casts that follow depend on this call coming first; those casts then pass
        // eight tokenizers in turn, Palio first and Html last.
        textComponent.setEditorKit(kit);

        /* tokenizer */
        ((SyntaxDocument) textComponent.getDocument()).setTokenizer(new PalioLexicalFixedTokenizer());
        ((SyntaxDocument) textComponent.getDocument()).setTokenizer(new JavaScriptLexicalFixedTokenizer(true));
        ((SyntaxDocument) textComponent.getDocument()).setTokenizer(new JavaLexicalFixedTokenizer());
        ((SyntaxDocument) textComponent.getDocument()).setTokenizer(new GroovyLexicalFixedTokenizer());
        ((SyntaxDocument) textComponent.getDocument()).setTokenizer(new SqlLexicalFixedTokenizer());
        ((SyntaxDocument) textComponent.getDocument()).setTokenizer(new PropertiesLexicalFixedTokenizer());
        ((SyntaxDocument) textComponent.getDocument()).setTokenizer(new CssLexicalFixedTokenizer(true));
        ((SyntaxDocument) textComponent.getDocument()).setTokenizer(new HtmlLexicalFixedTokenizer(true, true, true, true));

        /* document init */
        try {
            // Inserts the file text at offset 0 with no attributes, so an empty string from
            // initDocument leaves the document empty; a BadLocationException is only printed and
            // the editor opens anyway.
            textComponent.getDocument().insertString(0, this.initDocument(), null);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        /* actions init */
        updateActions();
        // The tab size of 40 is applied after the text is already in the document.
        setTabSize(textComponent, 40);

        /* content panel */
        JPanel content = new JPanel(new BorderLayout());
        JPanel editorPane = new JPanel(new BorderLayout());
        // The line-number pane sits on the right (EAST) edge, not the left.
        editorPane.add(new LineNumberPane(textComponent), BorderLayout.EAST);
        // Added with no constraint, so BorderLayout places the scroll pane in CENTER, where it
        // takes all the space the number pane leaves.
        editorPane.add(new JScrollPane(textComponent));

        /* adding */
        content.add(editorPane, BorderLayout.CENTER);

        /* frame init */
        setContentPane(content);
        // pack lays the frame out at its preferred size before it is maximized.
        pack();
        GUIUtils.maximize(this);
        // Ends the whole JVM when the window closes, not just this frame.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                System.exit(0);
            }
        });
    }

    /**
     * Entry point: builds the frame, which also reads the file, and makes it visible.
     */
    public static void main(String[] args) {
        new TestANTLREditor().setVisible(true);
    }

    /**
     * Returns the full text of a fixed test file, or an empty string if the file cannot be opened;
     * a read error is printed, and only the part already read is returned.
     */
    private String initDocument() {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = null;
        try {
            // An absolute path on one machine; where it does not exist, opening fails, the
            // exception is printed and reader stays null.
            reader = new BufferedReader(new FileReader("/home/user/projects/solvitix-core/tests/pl/com/torn/jpalio/grammar/files/test_file.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // missing file: start with an empty document
        if (reader == null) {
            // Returning here skips both the read loop and close, so a null reader is never used
            // below.
            return fileData.toString();
        }
        // Reads in chunks of up to 1024 chars and appends only the readData chars actually filled;
        // for example, a 2500-char file read as 1024, 1024 and 452 adds exactly 2500.
        char[] buf = new char[1024];
        int readData;
        try {
            // read returns -1 only at end of stream, so a chunk shorter than 1024 does not end the
            // loop by itself.
            while ((readData = reader.read(buf)) != -1) {
                fileData.append(String.valueOf(buf, 0, readData));
                buf = new char[1024];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Close runs even after a read error, because the read loop's catch falls through to here.
        try {
            reader.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns whatever was gathered, which is the whole file when no exception was raised.
        return fileData.toString();
    }
}
