/*
 * Drives a completion popup over a text component from the proposals of an
 * AbstractExpansionManager. activate binds the completion action and the listeners and shows the
 * first list; afterwards every caret move while the popup is open recomputes the proposals, so
 * typing narrows the list and the popup closes when nothing matches. The same key handler is
 * registered on the text component and on the list, so the navigation keys work while focus stays
 * in the editor. Choosing applies the proposal and, when the proposal asks for it, completes again
 * at the new caret.
 */
package solvitix.editor.features.completion;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The completion list of a text component: shown at the caret on the completion key, it follows the typing, Up and
 * Down choose, Enter (or a double click) puts the choice in, Esc closes it.
 */
public class CodeCompletionManager extends KeyAdapter {
    private final JTextComponent textComponent;
    private final AbstractExpansionManager expansionManager;
    private final JPopupMenu popup = new JPopupMenu();
    private final JList<ExpansionOpportunity> list = new JList<ExpansionOpportunity>();

    public CodeCompletionManager(JTextComponent textComponent, AbstractExpansionManager expansionManager) {
        this.textComponent = textComponent;
        this.expansionManager = expansionManager;
        // The list, and below the popup, never take focus, so typing stays in the text component.
        list.setFocusable(false);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
                // Shows the proposal's description, which may be HTML, and its icon instead of the
                // object's own text.
                super.getListCellRendererComponent(list, ((ExpansionOpportunity) value).getDescription(), index, selected, focused);
                setIcon(((ExpansionOpportunity) value).getIcon());
                return this;
            }
        });
        list.addKeyListener(this);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    choose();
            }
        });
        JScrollPane scroller = new JScrollPane(list);
        scroller.setPreferredSize(new Dimension(360, 160));
        popup.add(scroller);
        popup.setFocusable(false);
    }

    /** Takes over the completion key of the text component and completes at the caret. */
    public void activate() {
        // Only the action map is changed here; the key stroke that triggers
        // CodeCompletionFeature.KEY is not set up in this class.
        textComponent.getActionMap().put(CodeCompletionFeature.KEY, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                complete();
            }
        });
        textComponent.addKeyListener(this);
        // Deferred to a later event, so the proposals are recomputed after the caret notification
        // has finished.
        textComponent.addCaretListener(e -> {
            if (popup.isVisible())
                SwingUtilities.invokeLater(this::complete);
        });
        complete();
    }

    /**
     * Refills the list and selects the first proposal, or hides the popup when there is none. A
     * popup already showing stays where it is, so it is placed below the caret's line only when it
     * first appears.
     */
    private void complete() {
        List<ExpansionOpportunity> expansions = expansionManager.getExpansions(textComponent.getDocument(), textComponent.getCaretPosition());
        if (expansions.isEmpty()) {
            popup.setVisible(false);
            return;
        }
        list.setListData(expansions.toArray(new ExpansionOpportunity[0]));
        list.setSelectedIndex(0);
        if (!popup.isVisible()) {
            try {
                Rectangle caret = textComponent.modelToView(textComponent.getCaretPosition());
                popup.show(textComponent, caret.x, caret.y + caret.height);
            } catch (BadLocationException e) {
            }
        }
    }

    /**
     * Hides the popup before expanding, so the caret moves caused by the expansion do not trigger
     * a recompute; a true result from expand completes again for the next part.
     */
    private void choose() {
        ExpansionOpportunity chosen = list.getSelectedValue();
        popup.setVisible(false);
        if (chosen != null && chosen.expand())
            complete();
    }

    /**
     * Acts only while the popup shows: Up and Down stop at the ends of the list rather than
     * wrapping, Enter chooses, Esc closes, and these keys are consumed.
     */
    public void keyPressed(KeyEvent e) {
        if (!popup.isVisible())
            return;
        int index = list.getSelectedIndex();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
                list.setSelectedIndex(Math.max(0, index - 1));
                break;
            case KeyEvent.VK_DOWN:
                list.setSelectedIndex(Math.min(list.getModel().getSize() - 1, index + 1));
                break;
            case KeyEvent.VK_ENTER:
                choose();
                break;
            case KeyEvent.VK_ESCAPE:
                popup.setVisible(false);
                break;
            default:
                // Returns before consume, so any other key still reaches the text component and
                // typing goes on.
                return;
        }
        list.ensureIndexIsVisible(list.getSelectedIndex());
        e.consume();
    }
}
