/*
 * Edits the editor's appearance preferences: one font family for all text and, for each syntax
 * style, a foreground colour and bold and italic flags. Each control writes its value into the
 * global preferences node as soon as it changes, so there is no separate apply step. The style
 * list decides which per-style node the colour button and the check boxes read and write through
 * style().
 */
package solvitix.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import solvitix.editor.features.SyntaxHighlightingFeature;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.gui.SharedBorders;
import palio.application.util.CommonsLanguage;

import torn.prefs.Preferences;

/**
 * The editor's font and the colour, boldness and slant of each syntax style, kept in the preferences the editors
 * follow.
 */
public class CustomizeEditorDialog extends JDialog {
    /**
     * Static, so every dialog reads and writes the same node; per-style values live in its child
     * nodes named syntax/ followed by the style name.
     */
    private static final Preferences textPreferences = Preferences.getGlobalInstance().node("/gui/editor/text-appeareance");

    private final JList<String> styles = new JList<String>(SyntaxHighlightingFeature.syntaxStyles);
    private final JCheckBox bold = new JCheckBox(Language.getText("editor.customize.bold"));
    private final JCheckBox italic = new JCheckBox(Language.getText("editor.customize.italic"));

    public CustomizeEditorDialog(final ObjectContentEditor contentEditor, Session session) {
        super(SwingUtilities.getWindowAncestor(contentEditor), Language.getText("editor.customize"));
        final JComboBox<String> font = new JComboBox<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        // Falls back to Monospaced when no family has been stored yet.
        font.setSelectedItem(textPreferences.get("font-family") != null ? textPreferences.get("font-family") : "Monospaced");
        font.addActionListener(e -> textPreferences.put("font-family", font.getSelectedItem()));
        JButton colour = new JButton(Language.getText("editor.customize.colour"));
        colour.addActionListener(e -> {
            // Opens the chooser at the style's stored foreground; a cancelled chooser returns null
            // and leaves the preference untouched.
            Color chosen = JColorChooser.showDialog(this, Language.getText("editor.customize.colour"), (Color) style().get("foreground"));
            if (chosen != null)
                style().put("foreground", chosen);
        });
        bold.addActionListener(e -> style().put("bold", bold.isSelected()));
        italic.addActionListener(e -> style().put("italic", italic.isSelected()));
        // Refreshes both check boxes from the newly selected style's node; a flag that was never
        // stored shows as unticked.
        styles.addListSelectionListener(e -> {
            bold.setSelected(Boolean.TRUE.equals(style().get("bold")));
            italic.setSelected(Boolean.TRUE.equals(style().get("italic")));
        });
        // Selected only after the listener is registered, so the check boxes already show the
        // first style's flags and style() has a selection before any button is used.
        styles.setSelectedIndex(0);

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(Language.getText("editor.customize.font")));
        top.add(font);
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(colour);
        options.add(bold);
        options.add(italic);
        JButton close = new JButton(CommonsLanguage.getText("generics.close"));
        close.addActionListener(e -> dispose());
        options.add(close);
        JPanel pane = new JPanel(new BorderLayout(0, 4));
        pane.setBorder(SharedBorders.empty4Pixels);
        pane.add(top, BorderLayout.NORTH);
        pane.add(new JScrollPane(styles), BorderLayout.CENTER);
        pane.add(options, BorderLayout.SOUTH);
        setContentPane(pane);
        pack();
        setLocationRelativeTo(contentEditor);
    }

    /**
     * The node of the style currently selected in the list: a style named X is kept under syntax/X
     * below the text-appearance node.
     */
    private Preferences style() {
        return textPreferences.node("syntax/" + styles.getSelectedValue());
    }
}
