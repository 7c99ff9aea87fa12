/*
 * Base for every pool type of the environment: each subclass names its pool and supplies a
 * presentation, and this class supplies cached models over that pool. Attributes and references
 * are served as function models, one per name and kind, created on first request and kept in a
 * map. Each model registers with the context and reports all objects changed after every committed
 * transaction. The list and tree presentations and the set of all objects are built lazily under
 * the instance lock, and the choice field and combo box combine them into sorted, rendered lists.
 */
package solvitix.types.palio;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.ListModel;

import solvitix.util.Language;

import palio.application.gui.FormUtils;
import palio.application.session.OmeaType;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.transaction.TransactionNotice;
import torn.omea.gui.Comparators;
import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.swing.SwingModels;

/**
 * A Palio element type: typed access to one pool of the portal, its objects' attributes and references as functions,
 * their presentations and texts.
 */
public abstract class PalioType extends OmeaType {
    private final PalioEnvironment environment;
    private final String type;
    /**
     * Keyed by name, with "->" in front for references, so an attribute and a reference of the
     * same name get separate models.
     */
    private final Map<String, Value<?>> functions = new HashMap<String, Value<?>>();
    private OmeaObjectSetModel all;
    /**
     * Filled by cachedPresentationForList and cachedPresentationForTree, each of which calls
     * createPresentation once with its own flag.
     */
    private AbstractPresentation<OmeaObjectId> presentationForList;
    private AbstractPresentation<OmeaObjectId> presentationForTree;

    protected PalioType(PalioEnvironment environment, String type) {
        super(environment, type);
        this.environment = environment;
        this.type = type;
    }

    public PalioEnvironment environment() {
        return environment;
    }

    public String type() {
        return type;
    }

    public ObjectSpace space() {
        // Wraps this type's pool as the object space that presentations and value models are built
        // on.
        return Spaces.omeaPool(pool());
    }

    public OmeaContext context() {
        return environment.context();
    }

    public Icon getIcon() {
        // No icon by default; Media, Privs and Roles override this.
        return null;
    }

    public abstract AbstractPresentation<OmeaObjectId> createPresentation(boolean tree);

    public synchronized AbstractPresentation<OmeaObjectId> cachedPresentationForList() {
        if (presentationForList == null)
            presentationForList = createPresentation(false);
        return presentationForList;
    }

    public synchronized AbstractPresentation<OmeaObjectId> cachedPresentationForTree() {
        if (presentationForTree == null)
            presentationForTree = createPresentation(true);
        return presentationForTree;
    }

    public synchronized OmeaObjectSetModel all() {
        if (all == null)
            all = new OmeaObjectSetModel(context(), pool());
        return all;
    }

    public String lang(String suffix) {
        // Texts are looked up under the type name; for example, lang("accessible-for-user") on
        // types reads "types.accessible-for-user".
        return Language.getText(type + "." + suffix);
    }

    public ObjectFunctionModel<OmeaObjectId, Object> attribute(String name) {
        // Results come back as Object, and callers cast them, as the presentations do for login
        // and name.
        return attribute(name, Object.class);
    }

    public <T> ObjectFunctionModel<OmeaObjectId, T> attribute(String name, Class<T> resultClass) {
        // The class only shapes the return type. The same cached model is returned whatever class
        // is asked for, and values are never checked against it.
        return function(name, false, resultClass);
    }

    public ObjectFunctionModel<OmeaObjectId, OmeaObjectId> reference(String name) {
        return function(name, true, OmeaObjectId.class);
    }

    /**
     * Adds a choice field over all objects of this type, sorted by their titles.
     */
    public void addChoiceField(StandardForm form, String fieldId, String label) {
        AbstractPresentation<OmeaObjectId> content = cachedPresentationForList();
        // The list presentation is used twice: extractTitle gives the ascending sort key, and the
        // presentation itself is the list's content.
        ListModel list = SwingModels.createList(new SetBasedListModel<OmeaObjectId>(all(), content.extractTitle(), Comparators.default_ascending), content);
        FormUtils.addChoiceField(form, fieldId, label, false, list, null);
        // Entries are drawn with the same presentation that supplied the sort titles.
        form.setRendererForField(fieldId, SwingModels.createListRenderer(content));
    }

    /** A combo box of all objects of this type, sorted by their titles, with no choice first. */
    @SuppressWarnings("unchecked")
    public JComboBox<Object> createComboBox() {
        AbstractPresentation<OmeaObjectId> content = cachedPresentationForList();
        JComboBox<Object> combo = new JComboBox<Object>(new StandardForm.ListChoices(
                SwingModels.createList(new SetBasedListModel<OmeaObjectId>(all(), content.extractTitle(), Comparators.default_ascending), content)));
        combo.setRenderer(SwingModels.createListRenderer(content));
        return combo;
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> ObjectFunctionModel<OmeaObjectId, T> function(String name, boolean reference, Class<T> resultClass) {
        // For example, attribute("parent") uses the key "parent" and reference("parent") uses
        // "->parent".
        String key = (reference ? "->" : "") + name;
        Value<?> value = functions.get(key);
        // Synchronized, so two callers asking for the same key share one model. Each new model
        // registers itself as a context listener in its constructor, so caching also keeps that to
        // one listener per key.
        if (value == null)
            functions.put(key, value = new Value<Object>(name, reference));
        // Unchecked: the stored model is a Value<Object>, so a wrong resultClass surfaces only as
        // a ClassCastException where the result is used.
        return (ObjectFunctionModel<OmeaObjectId, T>) value;
    }

    // an attribute or reference of the objects, read from the context and refreshed after every commit
    private class Value<T> extends ObjectChangesSupport<OmeaObjectId> implements ObjectFunctionModel<OmeaObjectId, T>, ContextListener {
        private final String name;
        private final boolean reference;

        Value(String name, boolean reference) {
            // Its space is this type's pool, so change events concern objects of this pool.
            super(space());
            this.name = name;
            this.reference = reference;
            // Registering here means every model created through function hears each commit from
            // then on.
            context().addContextListener(this);
        }

        @SuppressWarnings("unchecked")
        public T getResult(OmeaObjectId id) throws ResultUnavailableException {
            try {
                // A null id, or a null object from the context, becomes ResultUnavailableException
                // rather than a null result.
                OmeaObject object = id == null ? null : context().get(id, false);
                if (object == null)
                    throw new ResultUnavailableException("No such object: " + id);
                // The reference flag decides whether the name is read as a reference or as an
                // attribute; the cast to T is unchecked.
                return (T) (reference ? object.getReference(name) : object.getAttribute(name));
            } catch (OmeaException e) {
                // Store errors become the same unavailable-result exception, keeping only the
                // message.
                throw new ResultUnavailableException(e.getMessage());
            }
        }

        public void contextOpened() {
        }

        public void contextClosed() {
        }

        public void transactionCommited(TransactionNotice notice) {
            // Every commit marks every object as changed, whatever the notice holds, so listeners
            // must re-read all results.
            allObjectsChanged();
        }
    }
}
