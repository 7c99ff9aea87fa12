/*
 * Narrows the designer history to one element. setObject stores the element, shows its title in
 * the label and fires a filter change. getQuery then matches rows whose objectPool equals the
 * element's pool id and whose objectID equals its key as text. Before an element is set, getQuery
 * returns null.
 */
package solvitix.modules.history;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import solvitix.types.palio.PalioEnvironment;

import palio.application.filters.Filter;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.Query;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.ResultUnavailableException;

/**
 * Keeps the history rows of one element: its pool and its key ("left:right" for a pair).
 */
public class ObjectHistoryFilter extends Filter {
    private final PalioEnvironment environment;
    private final JLabel label = new JLabel(" ");
    private final JPanel pane = new JPanel(new BorderLayout());
    private OmeaObjectId object;

    public ObjectHistoryFilter(PalioEnvironment environment, String title) {
        super(title);
        this.environment = environment;
        pane.add(label, BorderLayout.CENTER);
    }

    public void setObject(OmeaObjectId object) {
        this.object = object;
        String text;
        try {
            // If the title is not available yet, the id's string form is shown instead.
            text = environment.cachedGlobalPresentationForList().getTitle(object);
        } catch (ResultUnavailableException e) {
            text = String.valueOf(object);
        }
        label.setText(text);
        fireFilterChanged();
    }

    public JComponent getPane() {
        return pane;
    }

    public Query getQuery() {
        if (object == null)
            return null;
        Object key = object.getKey();
        // A pair key such as [12, 7] becomes "12:7" and any other key becomes its string, such as
        // 42 → "42". Only a list's first two entries are used.
        String keyText = key instanceof List ? ((List<?>) key).get(0) + ":" + ((List<?>) key).get(1) : String.valueOf(key);
        return Queries.and(
                Queries.isEqual(OmeaFunctions.attribute(PalioMetaData.designerHistory(), "objectPool"), OmeaFunctions.fixed(object.getPool().getId())),
                Queries.isEqual(OmeaFunctions.attribute(PalioMetaData.designerHistory(), "objectID"), OmeaFunctions.fixed(keyText)));
    }
}
