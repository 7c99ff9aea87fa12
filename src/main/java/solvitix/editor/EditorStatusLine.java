/*
 * Builds the status bar of one text component: the given actions in the centre, and on the right
 * the highlighting level and web language combos, the caret position and the insert/overwrite
 * label. caretUpdate refreshes the position and mode labels; it runs on caret moves, on property
 * changes of the mode switch and once at construction. The two combos are only created and handed
 * out through the getters; no listener is attached to them here.
 */
package solvitix.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import solvitix.util.Language;

import palio.application.gui.Swing;

import torn.editor.features.TextInsertionModeSwitch;

/**
 * The line under an editor: the editor's actions, the caret's line and column, the insertion mode and the
 * highlighting level and web language of the edited object.
 */
public class EditorStatusLine extends JPanel implements CaretListener {
    private final JTextComponent editor;
    private final TextInsertionModeSwitch modeSwitch;
    private final JLabel position = new JLabel();
    private final JLabel mode = new JLabel();
    private final JComboBox<DocumentSharingContext.Level> levelCombo = new JComboBox<DocumentSharingContext.Level>(DocumentSharingContext.Level.values());
    private final JComboBox<DocumentSharingContext.WebLanguage> typeCombo = new JComboBox<DocumentSharingContext.WebLanguage>(DocumentSharingContext.WebLanguage.values());

    public EditorStatusLine(JTextComponent editor, TextInsertionModeSwitch modeSwitch, Object[] actions) {
        super(new BorderLayout());
        this.editor = editor;
        this.modeSwitch = modeSwitch;
        editor.addCaretListener(this);
        // Toggling the mode does not move the caret, so the mode label is refreshed through the
        // switch's property change instead.
        modeSwitch.addPropertyChangeListener(e -> caretUpdate(null));
        position.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
        add(Swing.toolBar(false, actions), BorderLayout.CENTER);
        add(Swing.toolBar(false, levelCombo, typeCombo, position, mode), BorderLayout.EAST);
        caretUpdate(null);
    }

    public JComboBox<DocumentSharingContext.Level> getHighlightingLevelCombo() {
        return levelCombo;
    }

    public JComboBox<DocumentSharingContext.WebLanguage> getHighlightingTypeCombo() {
        return typeCombo;
    }

    /**
     * Ignores its event, so it is also called with null. Both numbers are 1-based: with the caret
     * at offset 12 and the second line starting at offset 10, line index 1 and column 12 - 10 + 1
     * show as 2:3.
     */
    public void caretUpdate(CaretEvent e) {
        int caret = editor.getCaretPosition();
        Element root = editor.getDocument().getDefaultRootElement();
        int line = root.getElementIndex(caret);
        position.setText((line + 1) + ":" + (caret - root.getElement(line).getStartOffset() + 1));
        mode.setText(Language.getText(modeSwitch.isOverwrite() ? "editor.overwrite" : "editor.insert"));
    }
}
