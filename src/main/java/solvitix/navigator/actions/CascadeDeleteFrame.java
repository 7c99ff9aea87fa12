/*
 * Shows a dialog listing related objects, each with a checkbox, so the user can pick which ones
 * get deleted along with the main item. The two sets passed to the constructor are kept by
 * reference and changed in place. Every checkbox toggle and both bulk buttons move ids between
 * these sets, so the caller reads the final choice from those same sets once the dialog closes.
 * defineLayout builds the table, and building the table also wires the two bulk buttons.
 */
package solvitix.navigator.actions;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import solvitix.gui.OkCancelFormsPane;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Language;

import palio.application.gui.CommonTable;
import palio.application.gui.Swing;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.models.DefaultColumnModel;
import torn.omea.gui.Comparators;
import torn.omea.gui.functions.Functions;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.WrappedSetModel;
import torn.omea.gui.swing.SwingModels;
import torn.util.GenericActionListener;

public class CascadeDeleteFrame extends OkCancelFormsPane {
	private final PalioEnvironment env;
	/**
	 * Ids currently marked for deletion; the table model wraps this set, and each checkbox shows
	 * whether its id is in it.
	 */
	private final Set<OmeaObjectId> relatedItems;
	/**
	 * Ids the user has excluded; every move removes the id from the other set, so no move leaves
	 * an id in both.
	 */
	private final Set<OmeaObjectId> noDeleteRelated;
	private final JButton includeAllButton;
	private final JButton excludeAllButton;
	/**
	 * Assigned only in createTable. includeAll and excludeAll rely on it, and the buttons get
	 * their listeners at that same point, so they cannot fire before the table exists.
	 */
	private CommonTable table;

	public CascadeDeleteFrame(PalioEnvironment env, Set<OmeaObjectId> relatedItems, Set<OmeaObjectId> noDeleteRelated) {
		super(Language.getText("objects.relatedElements"));
		this.env = env;
		this.relatedItems = relatedItems;
		this.noDeleteRelated = noDeleteRelated;
		includeAllButton = new JButton(Language.getText("objects.include-all"));
		excludeAllButton = new JButton(Language.getText("objects.exclude-all"));
		setConfiguration("application.objects.cascadeDelete");
		setDisposeAllOnWindowDispose(true);
	}

	@Override
	protected JComponent createButtonPane() {
		JPanel panel = new JPanel();
		panel.add(includeAllButton);
		panel.add(excludeAllButton);
		// Places the inherited OK/Cancel buttons after the two bulk buttons in one row.
		panel.add(super.createButtonPane());
		return Swing.borderHorizontal(2, null, null, panel);
	}

	@Override
	public DefaultFormBuilder defineLayout() {
		DefaultFormBuilder b = new DefaultFormBuilder(new FormLayout("left:p:grow", ""));
		b.append(new JLabel(Language.getText("objects.chose-to-delete")));
		b.nextLine();
		b.appendRow("fill:default:grow");
		b.append(createScrollPane(createTable(), 400, 200));
		b.nextLine();
		return b;
	}

	private CommonTable createTable() {
		ObjectSetModel<OmeaObjectId> objectSetModel = new WrappedSetModel(Spaces.javaClass(OmeaObjectId.class), relatedItems);
		// Rows are sorted ascending by each object's title, taken from the environment's cached
		// presentation.
		SetBasedListModel<OmeaObjectId> setListModel = new SetBasedListModel<OmeaObjectId>(objectSetModel, env.cachedGlobalPresentationForList().extractTitle(), Comparators.default_ascending);
		DefaultColumnModel<OmeaObjectId> content = new DefaultColumnModel<OmeaObjectId>(Spaces.javaClass(OmeaObjectId.class));
		// checked rows are deleted; toggling moves the object between the two sets
		StaticFunction checkboxFunction = new StaticFunction<OmeaObjectId, Boolean>(Spaces.javaClass(OmeaObjectId.class)) {

			public Boolean getResult(OmeaObjectId object) {
				return relatedItems.contains(object);
			}

			public void updateResult(OmeaObjectId object, Object value) {
				// The value comes from the Boolean.class checkbox column, so the cast holds for
				// edits made through this table.
				if ((Boolean)value) {
					relatedItems.add(object);
					noDeleteRelated.remove(object);
				} else {
					relatedItems.remove(object);
					noDeleteRelated.add(object);
				}
			}

			public boolean isEditable() {
				return true;
			}

		};
		content.add(Language.getText("objects.delete"), 20, 40, 50, checkboxFunction, Boolean.class);
		// The second column renders the id itself through the environment's shared table renderer.
		content.add(Language.getText("objects.element"), Functions.same(OmeaObjectId.class), env.cachedGlobalTableRenderer(), OmeaObjectId.class);
		table = new CommonTable(SwingModels.createTable(setListModel, content));
		// The strings match the public method names below, so renaming either method means
		// changing these strings too.
		includeAllButton.addActionListener(new GenericActionListener(this, "includeAll"));
		excludeAllButton.addActionListener(new GenericActionListener(this, "excludeAll"));
		return table;
	}

	public void includeAll() {
		// Order matters: copying before clearing keeps the excluded ids, while reversing the two
		// steps would lose them. The repaint makes every checkbox re-read relatedItems.
		relatedItems.addAll(noDeleteRelated);
		noDeleteRelated.clear();
		table.repaint();
	}

	public void excludeAll() {
		// Same pattern in reverse: copy every marked id into the excluded set, then empty the
		// marked set.
		noDeleteRelated.addAll(relatedItems);
		relatedItems.clear();
		table.repaint();
	}

	@Override
	public boolean executeAction() {
		return true;
	}

	@Override
	public Object validateFields() {
		return null;
	}

}
