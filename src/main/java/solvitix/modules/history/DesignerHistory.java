/*
 * Defines the designer-history type and builds a browser for it: a filter pane over a sortable
 * table of recorded designer operations. createSelector builds four filters and a fixed query that
 * hides two object pools. Its set model is re-queried whenever the filters change. Its columns
 * show the date, the translated operation type, the affected object (resolved from a pool name and
 * key text), the patch and the user. The filter pane and the object filter are kept in fields so
 * that showObjectHistory can later reset the filters and limit the table to one object.
 */
package solvitix.modules.history;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvitix.gui.MenuFactory;
import solvitix.types.palio.DesignerUsers;
import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;
import solvitix.util.Language;

import palio.application.filters.Filter;
import palio.application.filters.FilterPane;
import palio.application.filters.ReferenceFilter;
import palio.application.filters.TimestampFilter;
import palio.application.gui.CommonTable;
import palio.application.gui.OmeaTypeColumnModel;
import palio.application.gui.Swing;
import palio.application.util.ActionBuilder;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.Query;
import torn.omea.framework.core.std.PairPool;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.errors.OmeaObjectDoesNotExistException;
import torn.omea.framework.errors.OmeaObjectUnavailableException;
import torn.omea.framework.functions.AccessionTracer;
import torn.omea.framework.functions.Attribute;
import torn.omea.framework.functions.OmeaFunctionModel;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.functions.OmeaIdFunction;
import torn.omea.framework.models.OmeaModels;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.ComponentFactory;
import torn.omea.gui.functions.Functions;
import torn.omea.gui.functions.OmeaPoolFunctionGenerator;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.sets.QuerySetModel;
import torn.omea.gui.models.sets.SimpleSetModel2;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.TableSelector;
import torn.omea.gui.swing.ObjectTransferBorder;
import torn.omea.gui.swing.SwingFactory;
import torn.omea.gui.swing.SwingModels;
import torn.omea.utils.OmeaLogger;

public class DesignerHistory extends PalioType {

    public DesignerHistory(PalioEnvironment environment) {
        super(environment, "designer-history");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean optimized) {
        return null;
    }

    private Filter createUserFilter() {
        DesignerUsers users = environment().designerUsers;
        // Multiple selection lets one user filter match several designer users at once;
        // auto-selection is switched off on this list.
        ListSelector<OmeaObjectId> selector = SwingFactory.createListSelector(
                users.getList(), users.cachedPresentationForList(),
                environment().designerUsers.all(), true);
        selector.setAutoSelectionEnabled(false);
        selector.setMultipleSelectionEnabled(true);
        return new ReferenceFilter(
                pool(),
                "user",
                Language.getText("designer-history.user"),
                Language.getText("designer-history.only-users"), selector);
    }

    public Selector createSelector() {
        final Attribute objectPoolAttribute = OmeaFunctions.attribute(pool(), "objectPool");
        // Stored in fields, so each call to createSelector replaces what showObjectHistory will
        // act on.
        objectSelectionFilter = new ObjectHistoryFilter(environment(), Language.getText("designer-history.object"));
        allFilters = new FilterPane(new Filter[]{
                // filter #1
                new TimestampFilter(pool(), "operationDate",
                        null, Language.getText("designer-history.operationDate")),

                // filter #2
                createUserFilter(),

                // filter #3
                new ReferenceFilter(
                        pool(),
                        "patch",
                        Language.getText("designer-history.patch"),
                        Language.getText("designer-history.only-patches"),
                        environment().patches.createSelector(false)),

                objectSelectionFilter
                    });

        allFilters.getLeftPane().setBorder(new TitledBorder(CommonsLanguage.getText("filters")));

        // Always ANDed into the table query, so rows whose objectPool is 'object tags' or 'media
        // contents' never appear, whatever the filters.
        final Query staticPartOfQuery =
                Queries.and(
                        Queries.not(Queries.isEqual(objectPoolAttribute, OmeaFunctions.fixed("object tags"))),
                        Queries.not(Queries.isEqual(objectPoolAttribute, OmeaFunctions.fixed("media contents"))));

        // Starts with Queries.none, so the table stays empty until the first filter change sets a
        // real query.
        final QuerySetModel items = new SimpleSetModel2(context(), Queries.none(pool()),
                environment(), 500, false);

        allFilters.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Query query = allFilters.getQuery();
                // With no filter query the table shows every row allowed by staticPartOfQuery;
                // otherwise both must hold, for example a date range and one chosen user.
                items.setFilter((query != null) ? Queries.and(staticPartOfQuery, query) : staticPartOfQuery);
            }
        });

        OmeaTypeColumnModel content = new OmeaTypeColumnModel(this);

        OmeaPoolFunctionGenerator generator = new OmeaPoolFunctionGenerator(pool(), context());
        OmeaFunctionModel objectIdAttribute = OmeaFunctions.attribute(pool(), "objectID");
        // Formats as two-digit day and month, four-digit year and 24-hour time to the second.
        content.add(Language.getText("designer-history.operationDate"),
                Functions.format(
                        attribute("operationDate", Date.class),
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")),
                String.class);

        final ObjectFunctionModel<OmeaObjectId, String> operationTypeFunction = attribute("operationType", String.class);
        // Shows a translation rather than the stored code: a stored operationType of 'delete' is
        // looked up under the key 'designer-history.operationType-delete'.
        content.add(Language.getText("designer-history.operationType"),
                new StaticFunction<OmeaObjectId, String>(Spaces.omeaPool(pool())) {
                    public String getResult(OmeaObjectId object) throws ResultUnavailableException {
                        return Language.getText(
                                "designer-history.operationType-" + operationTypeFunction.getResult(object));
                    }
                },
                String.class);

        // Maps a history row to the id of the object it refers to. It finds the pool in
        // PalioMetaData by the row's objectPool name and builds the key from the row's objectID
        // text. Only the three-argument getCachedResult is implemented; the other access methods
        // throw UnsupportedOperationException, and getPool ties the function to the designer
        // history pool.
        class RedirectedObject implements OmeaIdFunction {
            public Class getResultClass() {
                return OmeaObjectId.class;
            }

            /**
             * Builds the key through a public constructor of the pool's key class that takes one
             * String, so that constructor must exist; reflection failures reach the caller as
             * Throwable.
             */
            private OmeaObjectId idForPool(SimplePool aPool, String id) throws Throwable {
                return aPool.getObjectId(
                        aPool.getKeyClass().getConstructor(new Class[]{String.class}).newInstance(new Object[]{id}));
            }

            public Object getCachedResult(OmeaContext context, OmeaObjectId id, AccessionTracer tracer)
                    throws OmeaObjectUnavailableException, OmeaObjectDoesNotExistException {
                String pool = (String) objectPoolAttribute.getCachedResult(context, id, tracer);
                String ID = (String) objectIdAttribute.getCachedResult(context, id, tracer);
                OmeaPool poolObject = PalioMetaData.getInstance().getPool(pool);
                if (poolObject instanceof SimplePool) {
                    try {
                        // A simple pool takes the whole objectID text as its key.
                        return idForPool((SimplePool) poolObject, ID);
                    } catch (Throwable e) {
                        Messages.showErrorMessage(e);
                        // A failure is shown to the user, and the object for that row becomes null
                        // instead of an exception.
                        return null;
                    }
                } else {
                    // Any other pool is treated as a PairPool whose objectID holds both keys
                    // joined by ':'; '12:7' gives left key '12' and right key '7'.
                    String[] IDs = ID.split(":");
                    try {
                        // A missing second part, a pool that is not a PairPool, or sides that are
                        // not SimplePools all throw here, and the catch below turns them into an
                        // error message and null.
                        return ((PairPool) poolObject).getObjectId(
                                idForPool((SimplePool) ((PairPool) poolObject).getLeftPool(), IDs[0]),
                                idForPool((SimplePool) ((PairPool) poolObject).getRightPool(), IDs[1]));
                    } catch (Throwable throwable) {
                        Messages.showErrorMessage(throwable);
                        return null;
                    }
                }
            }

            public Object getResult(OmeaContext context, OmeaObjectId id, AccessionTracer tracer)
                    throws OmeaException {
                throw new UnsupportedOperationException();
            }

            public boolean canBeUpdated() {
                return false;
            }

            public Object getCachedResult(OmeaContext context, OmeaObjectId id)
                    throws OmeaObjectUnavailableException {
                throw new UnsupportedOperationException();
            }

            public Object getResult(OmeaContext context, OmeaObjectId id) throws OmeaException {
                throw new UnsupportedOperationException();
            }

            public void updateResult(OmeaContext context, OmeaObjectId id, Object value)
                    throws OmeaException {
                throw new UnsupportedOperationException();
            }

            @Override
            public String toString() {
                throw new UnsupportedOperationException();
            }

            public OmeaPool getPool() {
                return PalioMetaData.designerHistory();
            }

            public OmeaPool getResultPool() {
                throw new UnsupportedOperationException();
            }
        }

        // The converted function feeds two columns: the first shows the object id, and the next
        // renders the same object with the global table renderer.
        ObjectFunctionModel<OmeaObjectId, OmeaObjectId> objectFunctionModel =
                generator.convert(new RedirectedObject(), OmeaObjectId.class);
        content.add(Language.getText("designer-history.object"), objectFunctionModel, OmeaObjectId.class);

        content.add(Language.getText("designer-history.view"), objectFunctionModel,
                environment().cachedGlobalTableRenderer(), OmeaObjectId.class);

        content.addReference(Language.getText("designer-history.patch"),
                "patch", environment().cachedGlobalTableRenderer());
        content.addReference(Language.getText("designer-history.user"),
                "user", environment().cachedGlobalTableRenderer());

        // Rows are sorted by their Long key in descending order.
        SetBasedListModel<OmeaObjectId> list = new SetBasedListModel(items, key(Long.class),
                Comparators.default_descending);
        CommonTable table = new CommonTable(SwingModels.createSortableTable(list, content));

        // Combines the column model's transfers with the list's, so the bordered pane handles both
        // and errors from either are shown on the selector pane.
        ObjectTransferModel allTransfers = OmeaModels.compoundTransferModels(new ObjectTransferModel[]{
            // content transfers
            content,
            // list transfers
            list
                });

        final ObjectTransferBorder pane = new ObjectTransferBorder(new JScrollPane(table), allTransfers);
        final TableSelector<OmeaObjectId> selector = new TableSelector(table, pane, list, items);
        OmeaLogger.showTransferErrors(selector.getPane(), allTransfers);
        // Adds a small titled top menu whose only action refreshes the items set model.
        Selector<OmeaObjectId> historySelector =
                MenuFactory.appendSmallTopMenu(selector,
                        Language.getText("designer-history.title"),
                        null,
                        new Object[] {
                        ActionBuilder.defaultRefreshAction(items)
                        });
        // Returns historySelector with its pane replaced by a vertical split of the filter pane
        // and the history pane.
        return ComponentFactory.replaceSelectorPane(historySelector,
                Swing.splitVertical(allFilters.getPane() ,historySelector.getPane()));
    }


    /**
     * Both fields stay null until createSelector runs, and then point to the pane and object
     * filter it built most recently.
     */
    private FilterPane allFilters = null;
    private ObjectHistoryFilter objectSelectionFilter = null;

    public void showObjectHistory(OmeaObjectId id) {
        // Each step checks its field for null, so calling this before createSelector does nothing.
        if (allFilters != null) {
            allFilters.clear();
        }
        if (objectSelectionFilter != null) {
            objectSelectionFilter.setObject(id);
        }
        if (allFilters != null) {
            allFilters.setActiveFilter(objectSelectionFilter);
            allFilters.flush();
        }
    }

}
