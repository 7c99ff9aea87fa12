// Stand-in for the maker's torn.editor.context.EditContext: the items shown in its editors, each loaded once from
// storage; an editor's change keeps the item's unsaved content until it is saved to storage or revoked.
package torn.editor.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class EditContext {
    private final List<Editor> editors = new CopyOnWriteArrayList<Editor>();
    private final Map<Object, Object> loaded = new HashMap<Object, Object>();
    private final Map<Object, Object> modified = new LinkedHashMap<Object, Object>();
    private final List<ChangeListener> modificationListeners = new CopyOnWriteArrayList<ChangeListener>();
    private final List<EditContextAdapter> listeners = new CopyOnWriteArrayList<EditContextAdapter>();
    private boolean updating;

    private final ChangeListener contentTracker = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            Editor editor = (Editor) e.getSource();
            Object item = editor.getEditedItem();
            if (updating || item == null)
                return;
            boolean wasModified = modified.containsKey(item);
            modified.put(item, editor.getContent());
            if (!wasModified)
                fireModificationStateChanged();
        }
    };

    protected abstract Object loadContent(Object item, String contentType) throws StorageException;

    protected abstract void storeContent(Object item, Object content) throws StorageException;

    public void register(Editor editor) {
        editors.add(editor);
        editor.addContentChangeListener(contentTracker);
    }

    public void unregister(Editor editor) {
        editors.remove(editor);
        editor.removeContentChangeListener(contentTracker);
    }

    public void setEditedItem(Editor editor, Object item) throws StorageException {
        Object content = modified.get(item);
        if (content == null) {
            if (!loaded.containsKey(item))
                loaded.put(item, loadContent(item, editor.getContentType()));
            content = loaded.get(item);
        }
        show(editor, item, content);
    }

    public void clearEditedItem(Editor editor) {
        updating = true;
        try {
            editor.clearContent();
        } finally {
            updating = false;
        }
    }

    private void show(Editor editor, Object item, Object content) {
        updating = true;
        try {
            editor.setContent(item, content);
        } finally {
            updating = false;
        }
    }

    public boolean isItemModified(Object item) {
        return modified.containsKey(item);
    }

    public boolean isAnyItemModified() {
        return !modified.isEmpty();
    }

    public List<Object> getModifiedItems() {
        return new ArrayList<Object>(modified.keySet());
    }

    protected Object getModifiedContent(Object item) {
        return modified.get(item);
    }

    public void saveChanges(Object item) throws StorageException {
        if (!modified.containsKey(item))
            return;
        storeContent(item, modified.get(item));
        loaded.put(item, modified.remove(item));
        fireModificationStateChanged();
    }

    public void saveAllChanges() throws StorageException {
        for (Object item : getModifiedItems())
            saveChanges(item);
    }

    /** Drops the unsaved content of the item and shows it as storage holds it now. */
    public void revokeChanges(Object item, StorageErrorHandler handler) {
        if (!modified.containsKey(item))
            return;
        for (Editor editor : editors) {
            if (item.equals(editor.getEditedItem())) {
                try {
                    loaded.put(item, loadContent(item, editor.getContentType()));
                    show(editor, item, loaded.get(item));
                } catch (StorageException ex) {
                    handler.handleStorageError(item, editor.getContentType(), ex);
                }
            }
        }
        modified.remove(item);
        loaded.remove(item);
        fireModificationStateChanged();
    }

    public void revokeAllChanges(StorageErrorHandler handler) {
        for (Object item : getModifiedItems())
            revokeChanges(item, handler);
    }

    /** Forgets an item that no longer exists in storage. */
    protected void itemDeleted(Object item) {
        loaded.remove(item);
        if (modified.remove(item) != null)
            fireModificationStateChanged();
        EditContextEvent event = new EditContextEvent(this, item);
        for (EditContextAdapter listener : listeners)
            listener.itemDeleted(event);
    }

    public void addEditContextListener(EditContextAdapter listener) {
        listeners.add(listener);
    }

    public void addModificationStateListener(ChangeListener listener) {
        modificationListeners.add(listener);
    }

    public void removeModificationStateListener(ChangeListener listener) {
        modificationListeners.remove(listener);
    }

    private void fireModificationStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : modificationListeners)
            listener.stateChanged(event);
    }
}
