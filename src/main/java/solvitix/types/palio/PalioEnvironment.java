/*
 * Holds, for one session and store, one PalioType for each pool the designer works with, plus
 * models that span several of them. Each type gets this environment in its constructor and reaches
 * the context through it. Page bodies, task objects, the global presentation and the selection
 * pane are built once under the object lock and then reused. The global presentation sends each
 * object to the presentation of the type owning its pool, and the list and table renderers build
 * on it.
 */
package solvitix.types.palio;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import solvitix.project.Session;
import solvitix.select.ObjectSelectionPane;

import palio.application.session.OmeaEnvironment;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.OmeaStore;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.presentation.CompoundPresentation;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.models.sets.AccessedSetModel2;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.QuerySetModel;
import torn.omea.gui.swing.SwingModels;
import torn.util.ResourceManager;

/**
 * A session's view of the portal's data: its contexts and the Palio types of its pools.
 */
public class PalioEnvironment extends OmeaEnvironment {
    public static final Icon icon_page = ResourceManager.getIcon("small/page-flag.png");
    public static final Icon icon_task = ResourceManager.getIcon("small/task-flag.png");
    public static final Icon icon_empty = ResourceManager.getIcon("small/blank.gif");

    /**
     * These initializers run after super(session, store) returns, one per pool, and each type
     * keeps a reference to this environment.
     */
    public final Types types = new Types(this);
    public final ObjectTypes objectTypes = new ObjectTypes(this);
    public final Objects objects = new Objects(this);
    public final Pages pages = new Pages(this);
    public final Privs privs = new Privs(this);
    public final Roles roles = new Roles(this);
    public final MimeTypes mimeTypes = new MimeTypes(this);
    public final Media media = new Media(this);
    public final DesignerUsers designerUsers = new DesignerUsers(this);
    public final DesignerUserRoles designerRoles = new DesignerUserRoles(this);
    public final Patches patches = new Patches(this);
    public final Globals globals = new Globals(this);
    public final Tasks tasks = new Tasks(this);

    /**
     * Built by cachedGlobalPresentationForList and shared by both global renderers.
     */
    private AbstractPresentation<OmeaObjectId> globalPresentation;
    private ObjectSetModel<OmeaObjectId> pageBodies;
    private OmeaObjectSetModel taskObjects;
    private ObjectSelectionPane objectsSelectionPane;

    public PalioEnvironment(Session session, OmeaStore store) {
        super(session, store);
    }

    /** The objects that are the body of some page. */
    @SuppressWarnings("unchecked")
    public synchronized ObjectSetModel<OmeaObjectId> pageBodies() {
        // The set of each page's body reference, taken over all pages. The double cast only
        // bridges the raw AccessedSetModel2 to the generic type.
        if (pageBodies == null)
            pageBodies = (ObjectSetModel<OmeaObjectId>) (ObjectSetModel<?>) new AccessedSetModel2(pages.all(), "body");
        return pageBodies;
    }

    /** The objects that some task runs. */
    public synchronized OmeaObjectSetModel taskObjects() {
        // Unlike pageBodies, this queries the tasks pool directly rather than going through
        // tasks.all().
        if (taskObjects == null)
            taskObjects = new AccessedSetModel2(new QuerySetModel(context(), Queries.all(PalioMetaData.tasks())), "object");
        return taskObjects;
    }

    /** The codes of the folder and its parents, as the beginning of a code made in it ("portal.shop."). */
    public String folderPath(OmeaObjectId folder) throws OmeaException {
        // Walks from the folder up the parent references until one is null, inserting each code
        // and a dot at the front. The result therefore runs from the top folder down. For example,
        // folder shop under portal gives "shop." and then "portal.shop."; a null folder gives "".
        StringBuilder path = new StringBuilder();
        for (OmeaObjectId type = folder; type != null; type = context().get(type).getReference("parent"))
            path.insert(0, '.').insert(0, context().get(type).getAttribute("code"));
        return path.toString();
    }

    /** The objects by their codes. */
    public CodeIndex codeToObject() {
        // A new index on each call; it scans objects.all() at lookup time, so it sees the set's
        // contents as they are then.
        return new CodeIndex(objects);
    }

    /** The pages by their codes. */
    public CodeIndex codeToPage() {
        return new CodeIndex(pages);
    }

    /** Finds the elements of a type by their codes. */
    public static class CodeIndex {
        private final PalioType type;

        CodeIndex(PalioType type) {
            this.type = type;
        }

        public boolean contains(String code) {
            // Uses the same linear scan as getObjectForValue.
            return getObjectForValue(code) != null;
        }

        public Object getObjectForValue(String code) {
            // Scans every element and returns the first whose code equals the given one, so a
            // duplicate code resolves to whichever element comes first. Elements whose code cannot
            // be read are skipped, and null is returned when nothing matches. A null code throws
            // NullPointerException as soon as there is one element.
            for (OmeaObjectId id : type.all().getObjects()) {
                try {
                    if (code.equals(type.attribute("code").getResult(id)))
                        return id;
                } catch (ResultUnavailableException e) {
                }
            }
            return null;
        }
    }

    /** A live set of the pool's objects which starts empty; its filter is set later. */
    public QuerySetModel createEmptySet(OmeaPool pool) {
        // Queries.none gives a query that matches nothing in the pool.
        return new QuerySetModel(context(), Queries.none(pool));
    }

    /** Shows an element of any pool as the Palio type of its pool does. */
    public synchronized AbstractPresentation<OmeaObjectId> cachedGlobalPresentationForList() {
        // Built once. The anonymous class remembers the types it has already subscribed to, so
        // each type's list presentation gets this presentation as a change listener only once.
        if (globalPresentation == null) {
            globalPresentation = new AbstractPresentation<OmeaObjectId>() {
                private final Set<PalioType> followed = new HashSet<PalioType>();

                private AbstractPresentation<OmeaObjectId> of(OmeaObjectId object) {
                    // If getType gives null for the pool, the callers below fall back to the id's
                    // string, or to null.
                    PalioType type = (PalioType) getType(object.getPool());
                    if (type == null)
                        return null;
                    // Subscribing on first use means this presentation hears changes only from
                    // types it has already shown.
                    if (followed.add(type))
                        type.cachedPresentationForList().addObjectChangesListener(this);
                    return type.cachedPresentationForList();
                }

                public String getTitle(OmeaObjectId object) throws ResultUnavailableException {
                    // of is called twice here; the second call finds the type already followed and
                    // only fetches the cached presentation.
                    return of(object) != null ? of(object).getTitle(object) : String.valueOf(object);
                }

                public Icon getIcon(OmeaObjectId object) throws ResultUnavailableException {
                    return of(object) != null ? of(object).getIcon(object) : null;
                }

                public Icon getFlag(OmeaObjectId object) throws ResultUnavailableException {
                    return of(object) != null ? of(object).getFlag(object) : null;
                }

                public String getHint(OmeaObjectId object) throws ResultUnavailableException {
                    return of(object) != null ? of(object).getHint(object) : null;
                }
            };
        }
        return globalPresentation;
    }

    /** Shows the elements of the given pools as their Palio types do. */
    @SuppressWarnings("unchecked")
    public ObjectPresentation<OmeaObjectId> cachedPresentationForList(String[] pools) {
        // The presentations follow the order of the pools array. A pool name with no type makes
        // the call on the null result throw NullPointerException.
        ObjectPresentation<OmeaObjectId>[] presentations = new ObjectPresentation[pools.length];
        for (int i = 0; i < pools.length; i++)
            presentations[i] = ((PalioType) getType(pools[i])).cachedPresentationForList();
        return new CompoundPresentation<OmeaObjectId>(presentations);
    }

    public ListCellRenderer cachedGlobalListRenderer() {
        // Returns a new renderer on each call, all over the one cached global presentation.
        return SwingModels.createListRenderer(cachedGlobalPresentationForList());
    }

    public TableCellRenderer cachedGlobalTableRenderer() {
        final AbstractPresentation<OmeaObjectId> presentation = cachedGlobalPresentationForList();
        return new DefaultTableCellRenderer() {
            protected void setValue(Object value) {
                try {
                    // A null cell shows blank with no icon. If the title or icon cannot be read,
                    // the cell shows the value's string and no icon, even when the title was
                    // already set.
                    setText(value == null ? "" : presentation.getTitle((OmeaObjectId) value));
                    setIcon(value == null ? null : presentation.getIcon((OmeaObjectId) value));
                } catch (ResultUnavailableException e) {
                    setText(String.valueOf(value));
                    setIcon(null);
                }
            }
        };
    }

    /** The search dialog for objects, pages, privileges and media. */
    public synchronized ObjectSelectionPane objectsSelectionPane() {
        // Built once for objects, pages, privileges and media; later calls return the same pane.
        if (objectsSelectionPane == null)
            objectsSelectionPane = new ObjectSelectionPane(objects, pages, privs, media);
        return objectsSelectionPane;
    }
}
