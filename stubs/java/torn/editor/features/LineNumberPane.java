// Stand-in for the maker's torn.editor.features.LineNumberPane: line numbers drawn beside a text component, level with its lines.
package torn.editor.features;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class LineNumberPane extends JComponent {
    private final JTextComponent textComponent;

    public LineNumberPane(JTextComponent textComponent) {
        this.textComponent = textComponent;
        DocumentListener documentListener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        };
        textComponent.getDocument().addDocumentListener(documentListener);
        textComponent.addPropertyChangeListener("document", e -> {
            if (e.getOldValue() != null)
                ((Document) e.getOldValue()).removeDocumentListener(documentListener);
            if (e.getNewValue() != null)
                ((Document) e.getNewValue()).addDocumentListener(documentListener);
            changed();
        });
        // scrolling moves the text component inside its viewport
        textComponent.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                repaint();
            }

            @Override
            public void componentResized(ComponentEvent e) {
                repaint();
            }
        });
    }

    private void changed() {
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(textComponent.getFont());
        int lines = textComponent.getDocument().getDefaultRootElement().getElementCount();
        return new Dimension(fm.charWidth('0') * Math.max(2, String.valueOf(lines).length()) + 10, 1);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (!textComponent.isShowing() || !isShowing())
            return;
        Rectangle visible = textComponent.getVisibleRect();
        Point origin = SwingUtilities.convertPoint(textComponent, 0, 0, this);
        g.clipRect(0, origin.y + visible.y, getWidth(), visible.height);
        g.setFont(textComponent.getFont());
        g.setColor(textComponent.getForeground());
        FontMetrics fm = g.getFontMetrics();
        Element root = textComponent.getDocument().getDefaultRootElement();
        int first = textComponent.viewToModel2D(new Point(0, visible.y));
        int last = textComponent.viewToModel2D(new Point(0, visible.y + visible.height));
        if (first < 0 || last < 0)
            return;
        try {
            for (int i = root.getElementIndex(first); i <= root.getElementIndex(last); i++) {
                Rectangle2D r = textComponent.modelToView2D(root.getElement(i).getStartOffset());
                String number = String.valueOf(i + 1);
                g.drawString(number, getWidth() - 5 - fm.stringWidth(number), origin.y + (int) r.getY() + fm.getAscent());
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
