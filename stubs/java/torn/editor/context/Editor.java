// Stand-in for the maker's torn.editor.context.Editor: a view that shows the content of one item of an edit context.
package torn.editor.context;

import javax.swing.event.ChangeListener;

public interface Editor {
    String getContentType();

    Object getEditedItem();

    Object getContent();

    void clearContent();

    void setContent(Object itemId, Object content);

    void addContentChangeListener(ChangeListener listener);

    void removeContentChangeListener(ChangeListener listener);
}
