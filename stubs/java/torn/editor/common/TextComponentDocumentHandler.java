// Stand-in for the maker's torn.editor.common.TextComponentDocumentHandler: listens to the document of a text component,
// following it when the component is given another document.
package torn.editor.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public abstract class TextComponentDocumentHandler implements DocumentListener, PropertyChangeListener {
    public void changedUpdate(DocumentEvent e) {
    }

    public void install(JTextComponent textComponent) {
        textComponent.addPropertyChangeListener("document", this);
        textComponent.getDocument().addDocumentListener(this);
    }

    public void uninstall(JTextComponent textComponent) {
        textComponent.removePropertyChangeListener("document", this);
        textComponent.getDocument().removeDocumentListener(this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (e.getOldValue() != null)
            ((Document) e.getOldValue()).removeDocumentListener(this);
        if (e.getNewValue() != null)
            ((Document) e.getNewValue()).addDocumentListener(this);
    }
}
