// Stand-in for the maker's torn.editor.syntax.SyntaxEditorKit: plain-text kit whose line views paint tokens by style name,
// in the style context of their text component or else the default one.
package torn.editor.syntax;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class SyntaxEditorKit extends DefaultEditorKit {
    /** The text component's client property holding the style context its views paint with (else the default one). */
    public static final String STYLE_CONTEXT = "style-context";

    private static final StyleContext defaultStyleContext = new StyleContext();

    private static final ViewFactory factory = new ViewFactory() {
        public View create(Element elem) {
            if (AbstractDocument.SectionElementName.equals(elem.getName()))
                return new BoxView(elem, View.Y_AXIS);
            return new LineView(elem);
        }
    };

    public static StyleContext getDefaultStyleContext() {
        return defaultStyleContext;
    }

    @Override
    public Document createDefaultDocument() {
        return new SyntaxDocument();
    }

    @Override
    public ViewFactory getViewFactory() {
        return factory;
    }

    // One line: each token in its style, else its block's default style, else "Default".
    static class LineView extends View implements TabExpander {
        private float tabBase;

        LineView(Element elem) {
            super(elem);
        }

        private SyntaxDocument.Token[] tokens() {
            Document doc = getDocument();
            if (doc instanceof SyntaxDocument)
                return ((SyntaxDocument) doc).tokens(getElement());
            int length = getEndOffset() - getStartOffset() - 1;
            return new SyntaxDocument.Token[] {new SyntaxDocument.Token(0, length, "Default", "Default")};
        }

        private Segment text() {
            Segment s = new Segment();
            try {
                getDocument().getText(getStartOffset(), getEndOffset() - getStartOffset() - 1, s);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
            return s;
        }

        private static Segment part(Segment line, SyntaxDocument.Token t, int end) {
            return new Segment(line.array, line.offset + t.start, Math.min(t.length, end - t.start));
        }

        private AttributeSet style(SyntaxDocument.Token t) {
            Container c = getContainer();
            Object own = c instanceof JTextComponent ? ((JTextComponent) c).getClientProperty(STYLE_CONTEXT) : null;
            StyleContext sc = own instanceof StyleContext ? (StyleContext) own : defaultStyleContext;
            AttributeSet s = sc.getStyle(t.style);
            if (s == null)
                s = sc.getStyle(t.block);
            return s != null ? s : sc.getStyle("Default");
        }

        private Font font(AttributeSet style) {
            Font base = getContainer().getFont();
            if (style == null)
                return base;
            int f = (StyleConstants.isBold(style) ? Font.BOLD : 0) | (StyleConstants.isItalic(style) ? Font.ITALIC : 0);
            return f == 0 ? base : base.deriveFont(f);
        }

        private FontMetrics metrics(SyntaxDocument.Token t) {
            return getContainer().getFontMetrics(font(style(t)));
        }

        private int tabSize() {
            Object size = getDocument().getDefaultRootElement().getAttributes().getAttribute("TabSize");
            if (!(size instanceof Integer))
                size = getDocument().getProperty(PlainDocument.tabSizeAttribute);
            return size instanceof Integer ? (Integer) size : 8;
        }

        public float nextTabStop(float x, int tabOffset) {
            int width = tabSize() * getContainer().getFontMetrics(getContainer().getFont()).charWidth('m');
            if (width <= 0)
                return x;
            return tabBase + ((int) ((x - tabBase) / width) + 1) * width;
        }

        // x of the document position pos in a line drawn from x0
        private float xAt(int pos, float x0) {
            Segment line = text();
            int rel = pos - getStartOffset();
            float x = x0;
            for (SyntaxDocument.Token t : tokens()) {
                if (t.start >= rel)
                    break;
                x += Utilities.getTabbedTextWidth(part(line, t, rel), metrics(t), x, this, getStartOffset() + t.start);
            }
            return x;
        }

        @Override
        public float getPreferredSpan(int axis) {
            Container c = getContainer();
            if (c == null)
                return 0;
            if (axis == Y_AXIS)
                return c.getFontMetrics(c.getFont()).getHeight();
            tabBase = 0;
            return xAt(getEndOffset() - 1, 0) + 1;
        }

        @Override
        public float getAlignment(int axis) {
            return axis == X_AXIS ? 0 : super.getAlignment(axis);
        }

        @Override
        public void paint(Graphics g, Shape a) {
            Rectangle r = a.getBounds();
            tabBase = r.x;
            Container c = getContainer();
            Segment line = text();
            SyntaxDocument.Token[] tokens = tokens();
            float[] xs = new float[tokens.length + 1];
            xs[0] = r.x;
            int height = c.getFontMetrics(c.getFont()).getHeight();
            for (int i = 0; i < tokens.length; i++) {
                SyntaxDocument.Token t = tokens[i];
                xs[i + 1] = xs[i] + Utilities.getTabbedTextWidth(part(line, t, t.start + t.length), metrics(t), xs[i], this, getStartOffset() + t.start);
                AttributeSet style = style(t);
                Color background = style == null ? null : (Color) style.getAttribute(StyleConstants.Background);
                if (background != null) {
                    g.setColor(background);
                    g.fillRect((int) xs[i], r.y, (int) xs[i + 1] - (int) xs[i], height);
                }
            }
            Highlighter h = c instanceof JTextComponent ? ((JTextComponent) c).getHighlighter() : null;
            if (h instanceof LayeredHighlighter)
                ((LayeredHighlighter) h).paintLayeredHighlights(g, getStartOffset(), getEndOffset(), a, (JTextComponent) c, this);
            int baseline = r.y + c.getFontMetrics(c.getFont()).getAscent();
            for (int i = 0; i < tokens.length; i++) {
                SyntaxDocument.Token t = tokens[i];
                AttributeSet style = style(t);
                Color foreground = style == null ? null : (Color) style.getAttribute(StyleConstants.Foreground);
                g.setColor(foreground != null ? foreground : c.getForeground());
                g.setFont(font(style));
                Utilities.drawTabbedText(part(line, t, t.start + t.length), xs[i], baseline, (Graphics2D) g, this, getStartOffset() + t.start);
                if (style != null && StyleConstants.isUnderline(style))
                    g.drawLine((int) xs[i], baseline + 1, (int) xs[i + 1] - 1, baseline + 1);
            }
        }

        @Override
        public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
            if (pos < getStartOffset() || pos > getEndOffset())
                throw new BadLocationException("Outside the line", pos);
            Rectangle r = a.getBounds();
            tabBase = r.x;
            float x = xAt(Math.min(pos, getEndOffset() - 1), r.x);
            return new Rectangle((int) x, r.y, 1, (int) getPreferredSpan(Y_AXIS));
        }

        @Override
        public int viewToModel(float fx, float fy, Shape a, Position.Bias[] biasReturn) {
            biasReturn[0] = Position.Bias.Forward;
            Rectangle r = a.getBounds();
            tabBase = r.x;
            if (fx < r.x)
                return getStartOffset();
            Segment line = text();
            float x = r.x;
            for (SyntaxDocument.Token t : tokens()) {
                Segment s = part(line, t, t.start + t.length);
                FontMetrics fm = metrics(t);
                float w = Utilities.getTabbedTextWidth(s, fm, x, this, getStartOffset() + t.start);
                if (fx < x + w)
                    return getStartOffset() + t.start + Utilities.getTabbedTextOffset(s, fm, x, fx, this, getStartOffset() + t.start, true);
                x += w;
            }
            return getEndOffset() - 1;
        }

        private void changed() {
            preferenceChanged(this, true, false);
            Container c = getContainer();
            if (c != null)
                c.repaint();
        }

        @Override
        public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
            changed();
        }

        @Override
        public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
            changed();
        }

        @Override
        public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
            changed();
        }
    }
}
