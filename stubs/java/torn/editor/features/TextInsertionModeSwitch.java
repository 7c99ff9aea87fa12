// Stand-in for the maker's torn.editor.features.TextInsertionModeSwitch: the Insert key switches a text component
// between inserting and overwriting typed text; listeners hear of the mode as the property "overwrite".
package torn.editor.features;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class TextInsertionModeSwitch {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private boolean overwrite;

    public void install(JTextComponent textComponent) {
        textComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "toggle-overwrite");
        textComponent.getActionMap().put("toggle-overwrite", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                overwrite = !overwrite;
                support.firePropertyChange("overwrite", !overwrite, overwrite);
            }
        });
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /** In overwrite mode, selects the characters that typed text replaces (up to the end of the line). */
    public void prepareReplaceSelection(JTextComponent textComponent, String content) {
        int start = textComponent.getSelectionStart();
        if (!overwrite || content == null || start != textComponent.getSelectionEnd())
            return;
        Element root = textComponent.getDocument().getDefaultRootElement();
        Element line = root.getElement(root.getElementIndex(start));
        textComponent.select(start, Math.min(start + content.length(), line.getEndOffset() - 1));
    }
}
