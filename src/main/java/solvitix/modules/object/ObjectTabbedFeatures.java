/*
 * Builds two tabs under the object editor. The Properties tab swaps, through a CardLayout, between
 * one form editor per pool: objects, pages and privileges. The usages tab holds two tables fed by
 * the Usages query models. startEditing routes an object id by its pool id to the matching editor
 * and card, and points Usages at the id only for pool "objects". stopEditing and dispose end the
 * current edit and empty both tables; startEditing calls stopEditing first, so at most one editor
 * is editing at a time.
 */
package solvitix.modules.object;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import solvitix.editor.ObjectContentEditor;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.gui.GenericComponents;
import solvitix.modules.ObjectManager;
import solvitix.project.Session;
import solvitix.types.palio.Objects;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Language;

import palio.application.editors.Editors;
import palio.application.gui.Swing;
import palio.application.util.CommonsLanguage;
import palio.services.designer.PalioMetaData;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.QuerySetModel;
import torn.util.Disposable;

/**
 * The tabs under the object editor: the properties of the object, page or privilege shown, and the pages and tasks
 * that use the object.
 */
public class ObjectTabbedFeatures extends JTabbedPane implements Disposable {
    /**
     * Form editors keyed by pool id, the same string used as the card name in propertiesPane;
     * startEditing looks up both with id.getPool().getId().
     */
    private final Map<String, Editor> properties = new LinkedHashMap<String, Editor>();
    private final JPanel propertiesPane = new JPanel(new CardLayout());
    private final Usages usages;
    /**
     * The editor editing now, or null when nothing is edited or the object's pool has no form.
     */
    private Editor current;

    public ObjectTabbedFeatures(ObjectContentEditor contentEditor, Session session, ObjectEditContext editContext,
                                SemanticAnalyzer semanticAnalyzer, boolean readOnly, ObjectManager objectManager) {
        PalioEnvironment environment = session.palio();
        // One form per pool; the pool string is both the map key and the card name, so it must
        // match the ids that pool objects report.
        for (String pool : new String[] {"objects", "pages", "privs"}) {
            StandardForm form = new StandardForm();
            environment.types.addChoiceField(form, "type", Language.getText("types.single"), false, readOnly);
            form.nextLine();
            if (pool.equals("objects"))
                environment.objects.createForm(form, Objects.SELECT_TYPE_AND_OPTIONS, false);
            else if (pool.equals("pages"))
                environment.pages.createForm(form, false, readOnly);
            else
                environment.privs.createForm(form, false, readOnly);
            // Locks the whole form when readOnly is set, on top of whatever each createForm call
            // does with the flag.
            form.setEditable(!readOnly);
            Editor editor = Editors.createDefaultEntityEditor(environment.sharedLocalContext(), null,
                    Editors.createFormEditorModule(CommonsLanguage.getText("generics.properties"), environment.sharedLocalContext(), form));
            properties.put(pool, editor);
            propertiesPane.add(editor.getPane(), pool);
        }
        // Usages must exist before the table selectors below are built on its pages and tasks
        // models.
        usages = new Usages(environment);
        addTab(CommonsLanguage.getText("generics.properties"), propertiesPane);
        JComponent usagesPane = Swing.splitVertical(
                GenericComponents.createPalioTableSelector(environment, usages.pages, false, false, true, null).getPane(),
                GenericComponents.createPalioTableSelector(environment, usages.tasks, false, false, true, null).getPane());
        usagesPane.setPreferredSize(new Dimension()); // the properties form sets the height of the tabs
        addTab(Language.getText("objects.usages"), usagesPane);
    }

    public Usages getUsages() {
        return usages;
    }

    /**
     * Expects an OmeaObjectId; any other object fails the cast. For an id in pool "pages", the
     * pages card is shown and its editor starts on the id, while the usages tables are emptied
     * because only "objects" ids get usage queries.
     */
    public void startEditing(Object object) {
        // Ends the previous edit first, so the old editor is stopped before the card changes.
        stopEditing();
        OmeaObjectId id = (OmeaObjectId) object;
        current = properties.get(id.getPool().getId());
        // A pool without a form leaves current null and the properties card unchanged.
        if (current != null) {
            ((CardLayout) propertiesPane.getLayout()).show(propertiesPane, id.getPool().getId());
            current.startEditing(id);
        }
        usages.setObject(id.getPool().getId().equals("objects") ? id : null);
    }

    /**
     * With nothing being edited, this only empties the usages tables.
     */
    public void stopEditing() {
        if (current != null)
            current.stopEditing();
        current = null;
        usages.setObject(null);
    }

    public void dispose() {
        stopEditing();
    }

    /** The pages whose header or body an object is, and the tasks that run it. */
    public static class Usages {
        private final QuerySetModel pages;
        private final QuerySetModel tasks;

        Usages(PalioEnvironment environment) {
            pages = environment.createEmptySet(PalioMetaData.pages());
            tasks = environment.createEmptySet(PalioMetaData.tasks());
        }

        /**
         * A null object empties both tables. Otherwise the page filter is NOT(NOT body AND NOT
         * header), which by De Morgan equals body OR header, so a page using the object in either
         * reference is listed once.
         */
        void setObject(OmeaObjectId object) {
            if (object == null) {
                pages.setEmptyFilter();
                tasks.setEmptyFilter();
            } else {
                pages.setFilter(Queries.not(Queries.and(Queries.not(Queries.refAccess(pages.getPool(), "body", object)),
                        Queries.not(Queries.refAccess(pages.getPool(), "header", object)))));
                tasks.setFilter(Queries.refAccess(tasks.getPool(), "object", object));
            }
        }

        /**
         * The step through the wildcard lets the compiler accept casting the query model to a
         * typed ObjectSetModel; the element type is not checked at run time.
         */
        @SuppressWarnings("unchecked")
        public ObjectSetModel<OmeaObjectId> getPages() {
            return (ObjectSetModel<OmeaObjectId>) (ObjectSetModel<?>) pages;
        }

        @SuppressWarnings("unchecked")
        public ObjectSetModel<OmeaObjectId> getTasks() {
            return (ObjectSetModel<OmeaObjectId>) (ObjectSetModel<?>) tasks;
        }
    }
}
