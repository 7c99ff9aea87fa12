/*
 * Dialog pane for picking one object among four Palio types by typing either a numeric key or a
 * name query with `*`/`?` wildcards, dotted package prefixes and camel-case abbreviations. Edits
 * to the search field start the `updater` timeout, which calls `search`. `search` rebuilds the
 * content of `setModel`, and the tree shows it through `visibleElements`, either the hits alone or
 * the hits plus their ancestors in tree view. `configureAndShow` sets the delegate, the query and
 * the type filters, runs one search and opens a document-modal dialog. Enter or a double-click
 * closes the dialog and passes the chosen object to the delegate.
 */
package solvitix.select;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import solvitix.gui.FormsPane;
import solvitix.types.palio.PalioEnvironment;
import solvitix.types.palio.PalioType;
import solvitix.util.Language;

import palio.application.gui.CommonTree;
import palio.application.gui.CommonUIManager;
import palio.application.gui.Swing;
import palio.application.util.GUICreator;
import palio.application.util.Utils;
import palio.services.designer.PalioMetaData;

import torn.delegate.SelectionDelegate;
import torn.dynamic.MethodInvocation;
import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.gui.GenericAction;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.OmeaModels;
import torn.omea.gui.Comparators;
import torn.omea.gui.functions.Functions;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.presentation.CompoundPresentation;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.models.sets.CompoundSetModel;
import torn.omea.gui.models.sets.RecursiveAccessedSetModel;
import torn.omea.gui.models.sets.RedirectedSetModel;
import torn.omea.gui.models.sets.StaticSetModel;
import torn.omea.gui.models.trees.SetBasedTreeModel;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.selectors.TreeSelector;
import torn.omea.gui.swing.ObjectTransferBorder;
import torn.omea.gui.swing.SwingModels;
import torn.util.Property;
import torn.util.ResourceManager;
import torn.util.Timeout;

public class ObjectSelectionPane extends FormsPane implements DocumentListener {

	/**
	 * Captures each uppercase ASCII letter so `convertToCamelSystem` can put a lowercase-run
	 * wildcard in front of it.
	 */
	private static final Pattern LETTER_PATTERN = Pattern.compile("([A-Z])");

	private final List<PalioType> types;

	private JTextField searchInput;

	private final RedirectedSetModel<OmeaObjectId> visibleElements;
	private TreeSelector selector;
	private JToggleButton treeView;
	private SelectionDelegate selectionDelegate;

	private StaticSetModel<OmeaObjectId> setModel;

	private Map<PalioType, JToggleButton> filterButtons;

	/**
	 * Codes of objects whose package and simple name matched directly; the tree comparator is
	 * built over this same set, so `search` clears it rather than replacing it.
	 */
	private Set<Object> nameFitCollection;

	public ObjectSelectionPane(PalioType type1, PalioType type2, PalioType type3, PalioType type4) {
		super("");
		types = new ArrayList<>();
		types.add(type1);
		types.add(type2);
		types.add(type3);
		types.add(type4);
		// The space spans the metadata types pool as well as the four object pools, so it can hold
		// both found objects and the type nodes that appear as their parents in the tree.
		visibleElements = new RedirectedSetModel<>(Spaces.union(Spaces.omeaPool(PalioMetaData.types()),
				Spaces.omeaPool(type1.pool()), Spaces.omeaPool(type2.pool()), Spaces.omeaPool(type3.pool()),
				Spaces.omeaPool(type4.pool())));

		// Combines, per kind of object, the reference that gives its tree parent ("type" for the
		// object pools, "parent" for type entries), and the label attribute ("code" or "name").
		ObjectFunctionModel<OmeaObjectId, OmeaObjectId> parentElement = Functions.compound(type1.reference("type"), type1
				.environment().types.reference("parent"), type2.reference("type"), type3.reference("type"), type4
				.reference("type"));
		ObjectFunctionModel<OmeaObjectId, ?> nameElement = Functions.compound(type1.attribute("code"), type1.environment().types
				.attribute("name"), type2.attribute("code"), type3.attribute("code"), type4.attribute("code"));

		initialize(type1.environment(), parentElement, nameElement);
		initializeButtons();
	}

	/**
	 * With one type or fewer no filter buttons exist and `filterButtons` stays null; `search` and
	 * `defineLayout` test for that.
	 */
	private void initializeButtons() {
		if (types.size() <= 1)
			return;

		filterButtons = new LinkedHashMap<>();
		for (PalioType type : types) {
			// Each toggle reruns `search` directly, so a filter change takes effect at once; the
			// LinkedHashMap keeps the constructor's type order for the layout.
			JToggleButton button = GUICreator.createToggleButton(new ExtendedAction(new Property("ShortDescription",
					Language.getText("objectSelectionPane.show", Language.getText(type.lang("title")))), new Property(
					"SmallIcon", type.getIcon())) {
				@Override
				public void actionPerformed(ActionEvent event) {
					search();
				}
			});
			button.setSelected(false);
			filterButtons.put(type, button);
		}
	}

	private void initialize(PalioEnvironment environment,
			ObjectFunctionModel<OmeaObjectId, OmeaObjectId> parentElement, ObjectFunctionModel<OmeaObjectId, ?> nameElement) {
		this.nameFitCollection = new HashSet<>();
		this.setModel = new StaticSetModel<>(Spaces.javaClass(OmeaObjectId.class));
		final ObjectPresentation<OmeaObjectId> presentation = environment.cachedGlobalPresentationForList();
		// Sibling order puts entries from `nameFitCollection` ahead of the rest, then falls back
		// to default ascending order.
		SetBasedTreeModel treeModel = new SetBasedTreeModel(visibleElements, parentElement, nameElement,
				Comparators.layers(Comparators.ContainedObjectFirst(nameFitCollection), Comparators.default_ascending));
		final CommonTree tree = new CommonTree(treeModel, new ObjectChangesModel[] { presentation });
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		tree.setCellRenderer(SwingModels.createTreeRenderer(new CompoundPresentation<>(presentation)));

		final ObjectTransferModel transfers = OmeaModels.compoundTransferModels(presentation, treeModel);

		// The tree starts out showing only the search hits, matching the unselected tree-view
		// toggle.
		visibleElements.setModel(setModel);
		selector = new TreeSelector(tree, new ObjectTransferBorder(createScrollPane(tree, 300, 100), transfers),
				treeModel, setModel);
		// A double-click chooses the object only when the selector allows it, so a parent-only
		// node cannot be returned.
		selector.setPopupHandler(new SelectorPopupHandler<Object>() {
			public void performDoubleClick(Object theObject) {
				if (selector.canSelect(theObject)) {
					select(theObject);
				}
			}
		});
		selector.setAutoSelectionEnabled(true);

		// Refers to `openObject` by its name as a string, so renaming that method means changing
		// this string too.
		Action openAction = new GenericAction(new Property("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
				0)), new MethodInvocation(this, "openObject"));
		Utils.registerActionKeyBinding(selector.getControl(), "open", openAction);

		treeView = CommonUIManager.createToggleToolBarButton(new ExtendedAction(new Property("ShortDescription", Language
				.getText("objects.find-frame.tree")), new Property("SmallIcon", ResourceManager.getIcon("cool/tree.gif"))) {
			public void actionPerformed(ActionEvent event) {
				// With tree view on, the visible set adds every ancestor reached from the hits
				// through `parentElement`, so each hit shows under its full parent chain;
				// switching off goes back to the bare hit set.
				if (treeView.isSelected()) {
					RecursiveAccessedSetModel<OmeaObjectId> allElements = new RecursiveAccessedSetModel<OmeaObjectId>(
							setModel, parentElement, Spaces.omeaPool(PalioMetaData.types()));
					visibleElements.setModel(new CompoundSetModel<>(false, setModel, allElements));
				} else {
					visibleElements.setModel(setModel);
				}
			}
		});

		searchInput = new JTextField();
		// The outer line border uses the panel colour and the left inset of the transfer border,
		// so the field lines up with the tree pane below it.
		searchInput.setBorder(new CompoundBorder(new LineBorder(UIManager.getColor("Panel.background"),
				ObjectTransferBorder.emptyBorder.getBorderInsets(searchInput).left), searchInput.getBorder()));

		// Forwards navigation keys (Up, Down, Enter, and Ctrl or Meta with Home or End) to the
		// tree, so the user can move the selection and open it without leaving the field; every
		// other key stays in the text field.
		searchInput.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				if (isPossibleToPass(e))
					selector.getControl().dispatchEvent(e);
			}

			public void keyReleased(KeyEvent e) {
				if (isPossibleToPass(e))
					selector.getControl().dispatchEvent(e);
			}

			public void keyPressed(KeyEvent e) {
				if (isPossibleToPass(e))
					selector.getControl().dispatchEvent(e);
			}

			private boolean isPossibleToPass(KeyEvent e) {

				return ((e.isControlDown() || e.isMetaDown()) && e.getKeyCode() == KeyEvent.VK_END)
						|| ((e.isControlDown() || e.isMetaDown()) && e.getKeyCode() == KeyEvent.VK_HOME) || e.getKeyCode() == KeyEvent.VK_DOWN
						|| e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_ENTER;
			}
		});
		searchInput.getDocument().addDocumentListener(this);
	}

	/**
	 * Text removals and insertions schedule a search through `updater` rather than searching on
	 * each keystroke.
	 */
	public void removeUpdate(DocumentEvent e) {
		updater.start();
	}

	public void insertUpdate(DocumentEvent e) {
		updater.start();
	}

	/**
	 * Attribute changes do not alter the text, so they need no new search.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	public void configureAndShow(Component parent, String title, SelectionDelegate delegate, String initName,
			PalioType... initialTypeFilter) {
		setTitle(title);
		selectionDelegate = delegate;
		searchInput.setText(initName != null ? initName : "");
		// An empty `initialTypeFilter` turns every type on; otherwise only the listed types are
		// on, and a type with no button is ignored.
		if (initialTypeFilter.length == 0)
			for (JToggleButton button : filterButtons.values())
				button.setSelected(true);
		else {
			for (JToggleButton button : filterButtons.values())
				button.setSelected(false);
			for (PalioType type : initialTypeFilter) {
				JToggleButton button = filterButtons.get(type);
				if (button != null)
					button.setSelected(true);
			}
		}
		// `setText` above fired document events that started the timeout; stopping it avoids a
		// second search right after the direct one.
		updater.stop();
		search();
		showAsDialog(parent, Dialog.ModalityType.DOCUMENT_MODAL, new Dimension(500, 400));
	}

	protected final Timeout updater = new Timeout(100, new Runnable() {
		public void run() {
			search();
		}
	});

	@Override
	public void preparePane() {
		super.preparePane();
		// Deferred so it runs after the pane is shown; the tree is made unfocusable so focus stays
		// in the field, and the whole initial text is selected so typing replaces it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				selector.getControl().setFocusable(false);
				searchInput.requestFocusInWindow();
				int length = searchInput.getDocument().getLength();
				searchInput.setCaretPosition(length);
				searchInput.setSelectionStart(0);
				searchInput.setSelectionEnd(length);
			}
		});
	}

	public void openObject() {
		if (selector.getSelectedItem() != null)
			select(selector.getSelectedItem());
	}

	/**
	 * The window is disposed before the delegate is called, so the delegate runs with the dialog
	 * already closed.
	 */
	private void select(Object theObject) {
		disposeWindow();
		if (selectionDelegate != null)
			selectionDelegate.objectSelected(theObject);
	}

	/**
	 * Hits are gathered into a new list and handed to `setModel` in one call; types whose toggle
	 * is off are skipped.
	 */
	public void search() {
		Collection<OmeaObjectId> newFoundObjects = new ArrayList<>();
		nameFitCollection.clear();
		for (PalioType type : types) {
			if (filterButtons != null && !filterButtons.get(type).isSelected())
				continue;
			serchForType(newFoundObjects, type);
		}
		setModel.setContent(newFoundObjects);
	}

	/**
	 * Text that parses as a long, e.g. "42", is treated as an object key and yields at most one
	 * hit, and only if that id is in the type's `all()` set; any other text goes to pattern
	 * matching.
	 */
	private void serchForType(Collection<OmeaObjectId> newFoundObjects, PalioType type) {
		String text = this.searchInput.getText();
		try {
			long key = Long.parseLong(text);
			OmeaObjectId objectId = type.pool().getObjectId(key);
			if (type.all().contains(objectId)) {
				newFoundObjects.add(objectId);
			}
		} catch (NumberFormatException e1) {
			String packageToFind;
			String nameToFind;
			// The last dot splits the query into package and simple name: for "a.b.FoB" the
			// package regex is "a[A-Za-z_0-9]*\.b" and the name is "FoB".
			int packageToFindIndicator = text.lastIndexOf('.');
			if (packageToFindIndicator != -1) {
				packageToFind = getPackageName(text, packageToFindIndicator);
				nameToFind = text.substring(packageToFindIndicator + 1).replace("*", ".*").replace('?', '.');
			} else {
				packageToFind = "";
				nameToFind = text.replace("*", ".*").replace('?', '.');
			}

			try {
				Pattern packageToFindPattern = Pattern.compile(packageToFind + ".*");
				// The camel pattern is case-sensitive against the raw simple name
				// ("Fo[a-z_0-9]*B.*" matches "FooBar"); the lower pattern compares lowercased
				// query and name ("fob.*").
				Pattern nameToFindCamelPattern = Pattern.compile(convertToCamelSystem(nameToFind) + ".*");
				Pattern nameToFindLowerPattern = Pattern.compile(nameToFind.toLowerCase() + ".*");

				// Fallback patterns match the whole code: the query with each dot turned into
				// ".*\." and either anchored at the start or after any dot. For example, "ut.Str"
				// becomes "ut.*\.Str" and matches "x.util.StringHelper".
				Pattern nameWithMiddleMatchingPatternCamel = Pattern.compile(convertToCamelSystem(".*\\."
						+ getFreeName(text) + ".*"));
				Pattern nameWithMiddleMatchingFromStartPatternCamel = Pattern.compile(convertToCamelSystem(getFreeName(text)
						+ ".*"));
				Pattern nameWithMiddleMatchingPatternLower = Pattern.compile(".*\\." + getFreeName(text.toLowerCase())
						+ ".*");
				Pattern nameWithMiddleMatchingFromStartPatternLower = Pattern.compile(getFreeName(text.toLowerCase()) + ".*");

				for (OmeaObjectId objId : type.all().getObjects()) {
					// The code is split at its last dot in the same way as the query, so package
					// and simple name are compared separately.
					String objName = (String) type.context().get(objId).getAttribute("code");

					String packageName;
					String name;
					int packageIndicator = objName.lastIndexOf('.');
					if (packageIndicator != -1) {
						packageName = objName.substring(0, packageIndicator);
						name = objName.substring(packageIndicator + 1);
					} else {
						packageName = "";
						name = objName;
					}

					if (packageToFindPattern.matcher(packageName).matches()
							&& (nameToFindCamelPattern.matcher(name).matches() || nameToFindLowerPattern.matcher(
									name.toLowerCase()).matches())) {
						// Only direct package-and-name hits are recorded in `nameFitCollection`;
						// fallback hits are added without it, so they sort after direct hits.
						newFoundObjects.add(objId);
						nameFitCollection.add(objName);
					} else if (nameWithMiddleMatchingPatternCamel.matcher(objName).matches()
							|| nameWithMiddleMatchingFromStartPatternCamel.matcher(objName).matches()
							|| nameWithMiddleMatchingPatternLower.matcher(objName.toLowerCase()).matches()
							|| nameWithMiddleMatchingFromStartPatternLower.matcher(objName.toLowerCase()).matches()) {
						newFoundObjects.add(objId);
					}
				}
			} catch (PatternSyntaxException e) {
				// an incomplete search pattern simply yields no matches
			} catch (OmeaException e) {
				// Hits found before the failure stay in `newFoundObjects` and are still shown.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Leaves the first character unchanged and prefixes every later capital with "[a-z_0-9]*",
	 * e.g. "FoB" becomes "Fo[a-z_0-9]*B"; an empty query gives "".
	 */
	private static String convertToCamelSystem(String nameToFind) {
		return nameToFind.length() > 0 ? nameToFind.charAt(0)
				+ LETTER_PATTERN.matcher(nameToFind.substring(1)).replaceAll("[a-z_0-9]*$1") : "";
	}

	/**
	 * Reads only the characters before the last dot; each inner dot becomes "[A-Za-z_0-9]*\.", so
	 * every segment is prefix-matched and no segment can be skipped. Other characters pass into
	 * the regex as they are.
	 */
	private static String getPackageName(String text, int packageToFindIndicator) {
		StringBuilder result = new StringBuilder(packageToFindIndicator);
		for (int i = 0; i < packageToFindIndicator; i++) {
			switch (text.charAt(i)) {
			case '*':
				result.append(".*");
				break;
			case '?':
				result.append('.');
				break;
			case '.':
				result.append("[A-Za-z_0-9]*\\.");
				break;
			default:
				result.append(text.charAt(i));
				break;
			}
		}
		return result.toString();
	}

	/**
	 * Like `getPackageName`, but over the whole text, and each dot becomes ".*\.", which also lets
	 * the match skip over whole segments.
	 */
	private static String getFreeName(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			switch (text.charAt(i)) {
			case '*':
				result.append(".*");
				break;
			case '?':
				result.append('.');
				break;
			case '.':
				result.append(".*\\.");
				break;
			default:
				result.append(text.charAt(i));
				break;
			}
		}
		return result.toString();
	}

	@Override
	protected DefaultFormBuilder defineLayout() {
		JPanel toggleButtonsPanel = null;
		if (filterButtons != null) {
			toggleButtonsPanel = GUIUtils.createHorizontalPanel();
			for (Map.Entry<PalioType, JToggleButton> entry : filterButtons.entrySet())
				toggleButtonsPanel.add(entry.getValue());
		}
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(
				"100dlu:grow, 4dlu, right:p, 4dlu, right:p", ""));
		builder.append(Language.getText("navigation.jumpToObject-name"));
		if (filterButtons != null)
			builder.append(toggleButtonsPanel);
		builder.append(Swing.toolBar(false, treeView));
		builder.nextLine();
		builder.append(searchInput, 5);
		builder.nextLine();
		builder.appendRow("fill:default:grow");
		builder.append(selector.getPane(), 5);
		builder.nextLine();
		return builder;
	}
}
