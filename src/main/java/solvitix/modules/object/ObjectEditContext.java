/*
 * Loads and saves the content of objects open in the editors. loadContent reads the object, its
 * object-type reference and the content attribute of its tag object into a DocumentContent.
 * storeContent writes the DocumentContent's tag text back into the tag object and commits it. A
 * listener registered with the portal's context at construction passes each committed deletion
 * from pool "objects" to itemDeleted. dispose unregisters that listener.
 */
package solvitix.modules.object;

import java.util.List;

import solvitix.editor.DocumentContent;
import solvitix.project.Session;
import solvitix.util.ModificationInfo;

import palio.application.util.BOLikeContext;

import torn.editor.context.EditContext;
import torn.editor.context.StorageErrorHandler;
import torn.editor.context.StorageException;
import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.transaction.TransactionNotice;
import torn.util.Disposable;

/**
 * The objects open in the editors: their contents (the text of the object's tag) are loaded from the server and
 * saved to it; an object deleted on the server leaves the editors.
 */
public class ObjectEditContext extends EditContext implements Disposable, ModificationInfo {
    private final Session session;

    private final ContextListener deletionHandler = new ContextListener() {
        public void contextOpened() {
        }

        public void contextClosed() {
        }

        // Only ids from pool "objects" are passed on; deletions in other pools are ignored.
        public void transactionCommited(TransactionNotice notice) {
            for (OmeaObjectId id : notice.getDeletedObjects())
                if (id.getPool().getId().equals("objects"))
                    itemDeleted(id);
        }
    };

    public ObjectEditContext(Session session, StorageErrorHandler storageErrorHandler) {
        this.session = session;
        session.palio().context().addContextListener(deletionHandler);
    }

    protected Object loadContent(Object item, String contentType) throws StorageException {
        try {
            // The item must be an OmeaObjectId, or the cast fails.
            OmeaObject object = session.palio().context().get((OmeaObjectId) item);
            OmeaObjectId type = object.getReference("object-type");
            String content = (String) session.palio().context().get(object.getReference("tag")).getAttribute("content");
            // The type is the Long key of the object-type id, or null when the object has none; a
            // null content becomes an empty text.
            return new DocumentContent(type == null ? null : (Long) ((SimplePool.Id) type).getKey(), content == null ? "" : content);
        } catch (OmeaException ex) {
            // Server errors are rethrown as StorageException, keeping the message and cause, which
            // is the exception these methods declare.
            throw new StorageException(ex.getMessage(), ex);
        }
    }

    protected void storeContent(Object item, Object content) throws StorageException {
        // A separate BOLikeContext gathers the edit, so it is committed or cancelled as one unit.
        BOLikeContext context = new BOLikeContext(session.palio().context());
        try {
            OmeaObjectId tag = context.get((OmeaObjectId) item).getReference("tag");
            context.getEditable(tag).setAttribute("content", ((DocumentContent) content).getTag());
            context.commitChanges();
        } catch (OmeaException ex) {
            // Cancelling drops the pending edit, so a failed save leaves no change waiting in this
            // context.
            context.cancelChanges();
            throw new StorageException(ex.getMessage(), ex);
        }
    }

    public List<Object> getModifiedItemList() {
        return getModifiedItems();
    }

    public Object getItemContent(OmeaObjectId id) {
        // Returns null when the item has no modified content, and otherwise its tag text.
        DocumentContent content = (DocumentContent) getModifiedContent(id);
        return content == null ? null : content.getTag();
    }

    public void dispose() {
        session.palio().context().removeContextListener(deletionHandler);
    }
}
