/*
 * Builds the Swing editor for keyboard shortcut themes: a tree of shortcut entries grouped under
 * localized category labels, plus a combo box that shows and edits the parent theme of a user
 * theme. The constructor fills a key-to-Shortcut map and the tree model together, so the map and
 * the tree hold the same Shortcut objects. When assertions are enabled, it then checks that the
 * key set matches each of the four static themes. When the theme selector reports a new theme,
 * refreshTheme decides whether the theme is static or user-defined and binds the combo to the
 * theme's "parent" element. It then pushes the theme, its parent theme and the static flag into
 * every Shortcut, and notifies the tree so it repaints. Double-clicking a Shortcut of a user theme
 * opens a modal change dialog, then refreshes and repaints only that entry.
 */
package solvitix.prefs.shortcut;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

import solvitix.editor.features.refactoring.ExtractLocalVariableRefactorFeature;
import solvitix.editor.features.refactoring.ExtractObjectRefactorFeature;
import solvitix.editor.features.refactoring.InlineLocalVariableRefactorFeature;
import solvitix.editor.features.refactoring.RenameRefactorFeature;
import solvitix.util.Language;

import palio.application.config.Configuration;
import palio.application.config.gui.XMLComboBox;
import palio.application.config.gui.XMLControl;
import palio.application.config.gui.XMLControls;
import palio.application.gui.CommonTree;
import palio.application.gui.Controls;
import palio.application.gui.SpringUtilities;
import palio.application.gui.Swing;

import torn.omea.gui.Comparators;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.trees.ObjectTreeModel;
import torn.omea.gui.models.trees.StaticTreeModel;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.selectors.TreeSelector;
import torn.omea.gui.swing.SwingModels;
import torn.util.CollectionUtils;
import torn.util.FormatHandlers;

/**
 * Unchecked warnings are suppressed because the selector, renderer and popup-handler types from
 * the GUI library are used as raw types below.
 */
@SuppressWarnings("unchecked")
class ShortcutThemeEditor {


	/**
	 * Maps each shortcut key to its single Shortcut instance; the same instances are the leaf
	 * nodes of shortCutsTreeModel, so updating a map value also updates what the tree shows. The
	 * key set must equal the shortcut set of every static theme, as the constructor asserts.
	 */
	private final Map<String, Shortcut> shortCuts = new HashMap<String, Shortcut>();
	/**
	 * Top row of the panel, holding the parent-theme label and combo; its maximum size is clamped
	 * to its preferred size in the constructor.
	 */
	private final JComponent parentThemeBorderComponent;
	private final CommonTree shortCutTree;
	/**
	 * Offers exactly the four theme names that refreshTheme treats as static, so a user theme can
	 * only name one of these as its parent.
	 */
	private final XMLComboBox parentComboBox = new XMLComboBox(new JComboBox<Object>(new Object[]{
			"Eclipse",
			"solviTix",
			"IDEA",
			"NetBeans",
	}));
	/**
	 * Binds the combo's selected string to a configuration element; refreshTheme points it at a
	 * user theme's "parent" child or sets it to null for a static theme.
	 */
	private final XMLControl comboXMLControl = XMLControls.asXML(Controls.asControl(parentComboBox.getPane()),
			FormatHandlers.stringFormatHandler(),
			null);
	/**
	 * Change notifications for Shortcut objects; the subclass built in the constructor forwards
	 * each per-object change to the tree model.
	 */
	private final ObjectChangesSupport<Shortcut> changesSupport;
	/**
	 * Must be assigned before setupShortcuts runs, because setupShortcuts adds nodes to it
	 * directly.
	 */
	private StaticTreeModel shortCutsTreeModel;

	/**
	 * Each category block first puts its keys into the map and then adds nodes: the localized
	 * label string goes under ROOT, and each Shortcut looked up from the map goes under that
	 * label. The label string itself is the node object, so the category a key appears in depends
	 * only on which label its addChild call uses, not on the key's prefix. A key must be put
	 * before its get, or addChild receives null. The model uses a toString-based comparator, so
	 * the order of addChild calls here need not be the order shown. To add a shortcut, put it
	 * here, add it to a category, and give it to all four static themes, or the constructor
	 * assertions fail.
	 */
	private final void setupShortcuts() {
		// refactor
		final String refactorLabel = Language.getText("refactor.refactor");
		// Refactoring keys come from the feature classes' KEY constants, so the map keys follow
		// any change to those constants.
		shortCuts.put(RenameRefactorFeature.KEY, new Shortcut(RenameRefactorFeature.KEY));
		shortCuts.put(ExtractLocalVariableRefactorFeature.KEY, new Shortcut(ExtractLocalVariableRefactorFeature.KEY));
		shortCuts.put(InlineLocalVariableRefactorFeature.KEY, new Shortcut(InlineLocalVariableRefactorFeature.KEY));
		shortCuts.put(ExtractObjectRefactorFeature.KEY, new Shortcut(ExtractObjectRefactorFeature.KEY));

		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, refactorLabel);
		shortCutsTreeModel.addChild(refactorLabel, shortCuts.get(RenameRefactorFeature.KEY));
		shortCutsTreeModel.addChild(refactorLabel, shortCuts.get(ExtractLocalVariableRefactorFeature.KEY));
		shortCutsTreeModel.addChild(refactorLabel, shortCuts.get(InlineLocalVariableRefactorFeature.KEY));
		shortCutsTreeModel.addChild(refactorLabel, shortCuts.get(ExtractObjectRefactorFeature.KEY));

		// editor
		final String editorLabel = Language.getText("prefs.gui.editor.title");
		// Key strings must match the keys in the static themes' shortcut sets exactly; the
		// insert-part keys use the "objects." prefix but are still listed under the editor
		// category.
		shortCuts.put("editor.undo", new Shortcut("editor.undo"));
		shortCuts.put("editor.redo", new Shortcut("editor.redo"));
		shortCuts.put("editor.shift-line-left", new Shortcut("editor.shift-line-left"));
		shortCuts.put("editor.shift-line-right", new Shortcut("editor.shift-line-right"));
		shortCuts.put("editor.shift-line-left-alternate", new Shortcut("editor.shift-line-left-alternate"));
		shortCuts.put("editor.comment", new Shortcut("editor.comment"));
		shortCuts.put("editor.comment-block", new Shortcut("editor.comment-block"));
		shortCuts.put("editor.lang-i18n", new Shortcut("editor.lang-i18n"));
		shortCuts.put("editor.clone-view", new Shortcut("editor.clone-view"));
		shortCuts.put("objects.insert-part.function-title", new Shortcut("objects.insert-part.function-title"));
		shortCuts.put("objects.insert-part.object-title", new Shortcut("objects.insert-part.object-title"));
		shortCuts.put("objects.insert-part.media-title", new Shortcut("objects.insert-part.media-title"));
		shortCuts.put("objects.insert-part.page-title", new Shortcut("objects.insert-part.page-title"));
		shortCuts.put("objects.insert-part.priv-title", new Shortcut("objects.insert-part.priv-title"));
		shortCuts.put("objects.insert-part.param-title", new Shortcut("objects.insert-part.param-title"));

		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, editorLabel);
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.undo"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.redo"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.shift-line-left"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.shift-line-right"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.shift-line-left-alternate"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.comment"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.comment-block"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.lang-i18n"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("editor.clone-view"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("objects.insert-part.function-title"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("objects.insert-part.object-title"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("objects.insert-part.media-title"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("objects.insert-part.page-title"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("objects.insert-part.priv-title"));
		shortCutsTreeModel.addChild(editorLabel, shortCuts.get("objects.insert-part.param-title"));

		// search
		final String searchLabel = Language.getText("prefs.gui.search.title");
		shortCuts.put("editor.find-text", new Shortcut("editor.find-text"));
		shortCuts.put("editor.find-next", new Shortcut("editor.find-next"));
		shortCuts.put("editor.search-and-replace", new Shortcut("editor.search-and-replace"));
		shortCuts.put("editor.go-to-line", new Shortcut("editor.go-to-line"));
		shortCuts.put("objects.find-objects", new Shortcut("objects.find-objects"));

		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, searchLabel);
		shortCutsTreeModel.addChild(searchLabel, shortCuts.get("editor.find-text"));
		shortCutsTreeModel.addChild(searchLabel, shortCuts.get("editor.find-next"));
		shortCutsTreeModel.addChild(searchLabel, shortCuts.get("editor.search-and-replace"));
		shortCutsTreeModel.addChild(searchLabel, shortCuts.get("editor.go-to-line"));
		shortCutsTreeModel.addChild(searchLabel, shortCuts.get("objects.find-objects"));

		// compiler
		final String compilerLabel = Language.getText("prefs.gui.compiler.title");
		shortCuts.put("objects.compiler.compile", new Shortcut("objects.compiler.compile"));
		shortCuts.put("objects.executor.execute", new Shortcut("objects.executor.execute"));

		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, compilerLabel);
		shortCutsTreeModel.addChild(compilerLabel, shortCuts.get("objects.compiler.compile"));
		shortCutsTreeModel.addChild(compilerLabel, shortCuts.get("objects.executor.execute"));

		// edit
		final String editLabel = Language.getText("prefs.gui.edit.title");
		shortCuts.put("editor.save", new Shortcut("editor.save"));
		shortCuts.put("editor.save-all", new Shortcut("editor.save-all"));
		// These copy-paste entries use the two-argument constructor with false; every other entry
		// uses the one-argument form.
		shortCuts.put("copy-paste.cut", new Shortcut("copy-paste.cut", false));
		shortCuts.put("copy-paste.copy", new Shortcut("copy-paste.copy", false));
		shortCuts.put("copy-paste.paste", new Shortcut("copy-paste.paste", false));

		shortCuts.put("copy-paste.paste-alternate", new Shortcut("copy-paste.paste-alternate", false));
		shortCuts.put("copy-paste.copy-alternate", new Shortcut("copy-paste.copy-alternate", false));
		shortCuts.put("copy-paste.cut-alternate", new Shortcut("copy-paste.cut-alternate", false));

		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, editLabel);
		shortCutsTreeModel.addChild(editLabel, shortCuts.get("editor.save"));
		shortCutsTreeModel.addChild(editLabel, shortCuts.get("editor.save-all"));
		// The tree calls list the alternates before the primaries, unlike the put calls; only tree
		// insertion is affected, since the map is unordered.
		shortCutsTreeModel.addChild(editLabel, shortCuts.get("copy-paste.paste-alternate"));
		shortCutsTreeModel.addChild(editLabel, shortCuts.get("copy-paste.copy-alternate"));
		shortCutsTreeModel.addChild(editLabel, shortCuts.get("copy-paste.cut-alternate"));

		shortCutsTreeModel.addChild(editLabel, shortCuts.get("copy-paste.cut"));
		shortCutsTreeModel.addChild(editLabel, shortCuts.get("copy-paste.copy"));
		shortCutsTreeModel.addChild(editLabel, shortCuts.get("copy-paste.paste"));

		// navigation
		final String navigationLabel = Language.getText("prefs.gui.navigation.title");
		shortCuts.put("generics.previous", new Shortcut("generics.previous"));
		shortCuts.put("generics.next", new Shortcut("generics.next"));
		shortCuts.put("navigation.jumpToElement", new Shortcut("navigation.jumpToElement"));
		shortCuts.put("navigation.jumpToPage", new Shortcut("navigation.jumpToPage"));
		shortCuts.put("navigation.jumpToObject", new Shortcut("navigation.jumpToObject"));
		shortCuts.put("navigation.jumpToTask", new Shortcut("navigation.jumpToTask"));
		shortCuts.put("navigation.jumpToDefaultPage", new Shortcut("navigation.jumpToDefaultPage"));

		// The tab, close-tab and pane keys are put here but are attached to the navigation label
		// below, not to the features category.
		shortCuts.put("features.goToLeftTab", new Shortcut("features.goToLeftTab"));
		shortCuts.put("features.goToRightTab", new Shortcut("features.goToRightTab"));
		shortCuts.put("features.goToUpTab", new Shortcut("features.goToUpTab"));
		shortCuts.put("features.goToDownTab", new Shortcut("features.goToDownTab"));
		shortCuts.put("features.closeTab", new Shortcut("features.closeTab"));

		shortCuts.put("object-tabs.close-all-tabs", new Shortcut("object-tabs.close-all-tabs"));
		shortCuts.put("object-tabs.close-all-but-this", new Shortcut("object-tabs.close-all-but-this"));

		shortCuts.put("objects.showObjectPropertiesPane", new Shortcut("objects.showObjectPropertiesPane"));
		shortCuts.put("objects.minimizeObjectPropertiesPane", new Shortcut("objects.minimizeObjectPropertiesPane"));
		shortCuts.put("objects.showObjectSelectorPane", new Shortcut("objects.showObjectSelectorPane"));
		shortCuts.put("objects.minimizeObjectSelectorPane", new Shortcut("objects.minimizeObjectSelectorPane"));

		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, navigationLabel);
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("generics.previous"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("generics.next"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("navigation.jumpToElement"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("navigation.jumpToPage"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("navigation.jumpToObject"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("navigation.jumpToTask"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("navigation.jumpToDefaultPage"));

		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("features.goToLeftTab"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("features.goToRightTab"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("features.goToUpTab"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("features.goToDownTab"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("features.closeTab"));

		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("object-tabs.close-all-but-this"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("object-tabs.close-all-tabs"));

		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("objects.showObjectPropertiesPane"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("objects.minimizeObjectPropertiesPane"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("objects.showObjectSelectorPane"));
		shortCutsTreeModel.addChild(navigationLabel, shortCuts.get("objects.minimizeObjectSelectorPane"));

		// transformation
		final String transformationLabel = Language.getText("prefs.gui.transformation.title");
		shortCuts.put("editor.transform.upperCase", new Shortcut("editor.transform.upperCase"));
		shortCuts.put("editor.transform.lowerCase", new Shortcut("editor.transform.lowerCase"));
		shortCuts.put("editor.transform.capitalize", new Shortcut("editor.transform.capitalize"));
		shortCuts.put("editor.transform.invertCase", new Shortcut("editor.transform.invertCase"));

		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, transformationLabel);
		shortCutsTreeModel.addChild(transformationLabel, shortCuts.get("editor.transform.upperCase"));
		shortCutsTreeModel.addChild(transformationLabel, shortCuts.get("editor.transform.lowerCase"));
		shortCutsTreeModel.addChild(transformationLabel, shortCuts.get("editor.transform.capitalize"));
		shortCutsTreeModel.addChild(transformationLabel, shortCuts.get("editor.transform.invertCase"));


		// modulesChanger
		final String modulesChangerLabel = Language.getText("prefs.gui.modulesChanger.title");
		// The map holds 14 module keys; "sessions.description" has no "module-" part and is used
		// exactly as written.
		shortCuts.put("objects.module-description", new Shortcut("objects.module-description"));
		shortCuts.put("pages.module-description", new Shortcut("pages.module-description"));
		shortCuts.put("privs.module-description", new Shortcut("privs.module-description"));
		shortCuts.put("roles.module-description", new Shortcut("roles.module-description"));
		shortCuts.put("tasks.module-description", new Shortcut("tasks.module-description"));
		shortCuts.put("globals.module-description", new Shortcut("globals.module-description"));
		shortCuts.put("connectors.module-description", new Shortcut("connectors.module-description"));
		shortCuts.put("versions.local.module-description", new Shortcut("versions.local.module-description"));
		shortCuts.put("versions.source.module-description", new Shortcut("versions.source.module-description"));
		shortCuts.put("sessions.description", new Shortcut("sessions.description"));
		shortCuts.put("users.module-description", new Shortcut("users.module-description"));
		shortCuts.put("schema.module-description", new Shortcut("schema.module-description"));
		shortCuts.put("history.module-description", new Shortcut("history.module-description"));
		shortCuts.put("prefs.module-description", new Shortcut("prefs.module-description"));

		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, modulesChangerLabel);
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("objects.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("pages.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("privs.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("roles.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("tasks.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("globals.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("connectors.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("versions.local.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("versions.source.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("sessions.description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("users.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("schema.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("history.module-description"));
		shortCutsTreeModel.addChild(modulesChangerLabel, shortCuts.get("prefs.module-description"));

		// features
		final String featuresLabel = Language.getText("prefs.gui.features.title");
		// With this block the map holds 82 keys in all: 4 refactor, 15 editor, 5 search, 2
		// compiler, 8 edit, 18 navigation, 4 transformation, 14 module and 12 feature entries.
		shortCuts.put("features.selectEnclosingElement", new Shortcut("features.selectEnclosingElement"));
		shortCuts.put("features.restoreLastSelection", new Shortcut("features.restoreLastSelection"));
		shortCuts.put("features.selectNextElement", new Shortcut("features.selectNextElement"));
		shortCuts.put("features.selectPreviousElement", new Shortcut("features.selectPreviousElement"));
		shortCuts.put("features.copyLine", new Shortcut("features.copyLine"));
		shortCuts.put("features.deleteLine", new Shortcut("features.deleteLine"));
		shortCuts.put("features.move-line-up", new Shortcut("features.move-line-up"));
		shortCuts.put("features.move-line-down", new Shortcut("features.move-line-down"));
		shortCuts.put("features.auto-text", new Shortcut("features.auto-text"));
		shortCuts.put("features.auto-parameter", new Shortcut("features.auto-parameter"));
		shortCuts.put("editor.jump-to-related-token", new Shortcut("editor.jump-to-related-token"));
		shortCuts.put("editor.browse-symbol-at-cursor", new Shortcut("editor.browse-symbol-at-cursor"));
		
		shortCutsTreeModel.addChild(ObjectTreeModel.ROOT, featuresLabel);
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.selectEnclosingElement"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.restoreLastSelection"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.selectNextElement"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.selectPreviousElement"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.copyLine"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.deleteLine"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.auto-text"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.auto-parameter"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("editor.jump-to-related-token"));
		// The move-line entries are attached after jump-to-related-token, although they are put
		// earlier; only tree insertion order differs.
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.move-line-up"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("features.move-line-down"));
		shortCutsTreeModel.addChild(featuresLabel, shortCuts.get("editor.browse-symbol-at-cursor"));
	}

	/**
	 * Wiring order matters: the model must exist before setupShortcuts, the map must be full
	 * before the assertions, and changesSupport must exist before the tree and selector that take
	 * it.
	 */
	ShortcutThemeEditor(final Selector<Configuration.Element> themeSelector, Configuration.Element root, ListCellRenderer renderer) {

		// The combo stays disabled until refreshTheme selects a user theme.
		parentComboBox.getPane().setEnabled(false);
		shortCutsTreeModel = new StaticTreeModel(Comparators.default_ascending_toString);
		setupShortcuts();
		// Taking CollectionUtils.sum as the union of the two key sets, the check passes only when
		// the sets are identical. For example, with 82 editor keys and 82 theme keys where one
		// name differs, the union has 83 entries and the first clause fails. If the theme lacks
		// one key, its 81 entries fail the second clause. These checks run only when the JVM has
		// assertions enabled.
		assert CollectionUtils.sum(shortCuts.keySet(), StaticShortcutThemeManager.getInstance().eclipseShortcutTheme.getShortcutSet()).size() == shortCuts.size() && shortCuts.size() == StaticShortcutThemeManager.getInstance().eclipseShortcutTheme.getShortcutSet().size() : "Error in code : EclipseShortcutTheme and ShortcutThemeEditor has different shortcuts filled";
		assert CollectionUtils.sum(shortCuts.keySet(), StaticShortcutThemeManager.getInstance().netBeansShortcutTheme.getShortcutSet()).size() == shortCuts.size() && shortCuts.size() == StaticShortcutThemeManager.getInstance().netBeansShortcutTheme.getShortcutSet().size() : "Error in code : NetbeansShortcutTheme and ShortcutThemeEditor has different shortcuts filled";
		assert CollectionUtils.sum(shortCuts.keySet(), StaticShortcutThemeManager.getInstance().ideaShortcutTheme.getShortcutSet()).size() == shortCuts.size() && shortCuts.size() == StaticShortcutThemeManager.getInstance().ideaShortcutTheme.getShortcutSet().size() : "Error in code : IdeaShortcutTheme and ShortcutThemeEditor has different shortcuts filled";
		assert CollectionUtils.sum(shortCuts.keySet(), StaticShortcutThemeManager.getInstance().solviTixShortcutTheme.getShortcutSet()).size() == shortCuts.size() && shortCuts.size() == StaticShortcutThemeManager.getInstance().solviTixShortcutTheme.getShortcutSet().size() : "Error in code : SolviTixShortcutTheme and ShortcutThemeEditor has different shortcuts filled";
		// The anonymous subclass routes each single-object change into the tree model, so the tree
		// redraws the changed Shortcut node.
		changesSupport = new ObjectChangesSupport<Shortcut>(Spaces.<Shortcut>javaClass(Shortcut.class)) {
			public void objectChanged(Object object) {
				shortCutsTreeModel.objectChanged(object);
			}
		};

		// The tree is built before setUpSelector, which wraps it and attaches the double-click
		// handler.
		shortCutTree = getShortCutTree(shortCutsTreeModel, changesSupport);
		setUpSelector(themeSelector, shortCutsTreeModel, changesSupport, shortCutTree);
		// Each selection change in the theme list reloads all shortcuts for the newly selected
		// element; the previous element is ignored.
		themeSelector.addObjectSelectionListener(new SelectedObjectListener<Configuration.Element>() {

			public void selectedObjectChanged(
					Configuration.Element previous,
					Configuration.Element selectedElement) {

				refreshTheme(selectedElement);
			}
		});

		// Lays out the parent-theme label and combo in one horizontal row with a 4-pixel gap,
		// inside a 5-pixel empty border on each side.
		parentThemeBorderComponent = Swing.border(Swing.borderHorizontal(4, new JLabel(Language.getText("shortcuts.parent-theme")), parentComboBox.getPane(), null),
				new EmptyBorder(5, 5, 5, 5));
		// Clamping the maximum size to the preferred size keeps the grid from stretching this row
		// when the panel grows.
		parentThemeBorderComponent.setMaximumSize(parentThemeBorderComponent.getPreferredSize());
	}

	@SuppressWarnings({"ConstantConditions"})
	void refreshTheme(Configuration.Element theme) {
		if (theme != null) {
			final String themeName = theme.element("name").getText();
			StaticShortcutTheme parentTheme;
			boolean isStatic;
			// The name alone decides whether a theme is static, so any theme named like one of the
			// four built-ins is handled as that read-only theme.
			if (themeName.equals("Eclipse") || themeName.equals("IDEA") || themeName.equals("NetBeans") || themeName.equals("solviTix")) {
				// A static theme is its own parent; the combo is detached from any element and
				// disabled, so nothing can be written back.
				parentTheme = StaticShortcutThemeManager.getInstance().getStaticTheme(themeName);
				comboXMLControl.setElement(null);
				parentComboBox.getPane().setEnabled(false);
				isStatic = true;
			} else {
				// getChild adds a "parent" element if the user theme has none, so this call can
				// change the configuration.
				final Configuration.Element parent = getChild(theme, "parent");
				parentTheme = StaticShortcutThemeManager.getInstance().getStaticTheme(parent.getText());
				comboXMLControl.setElement(parent);
				// The combo is made non-editable so a user theme's parent can only be one of the
				// four listed static themes.
				parentComboBox.getPane().setEditable(false);
				parentComboBox.getPane().setEnabled(true);
				// A parent name that matches no static theme trips this assertion only when
				// assertions are enabled; otherwise a null parentTheme is passed on to every
				// Shortcut.
				assert parentTheme != null : "Error in XML: should not be null parent for user themes";
				isStatic = false;
			}
			refreshShortcuts(theme, parentTheme, isStatic);
			// Notifies the tree after every Shortcut has been updated, so the tree repaints from
			// the new values in one pass.
			changesSupport.allObjectsChanged();
		}
	}

	/**
	 * Updates every Shortcut in the map with the same theme, parent theme and static flag. Because
	 * the tree holds the same instances, the tree nodes change too.
	 */
	private void refreshShortcuts(final Configuration.Element selectedElement, final StaticShortcutTheme parentTheme, final boolean isStatic) {
		for (String key : shortCuts.keySet()) {
			shortCuts.get(key).set(selectedElement, parentTheme, isStatic);
		}
	}

	/**
	 * Returns the named child of element, creating and attaching it when absent, so a call
	 * normally returns non-null. It returns null only when element itself is null.
	 */
	private Configuration.Element getChild(Configuration.Element element, String name) {

		if (element != null) {
			Configuration.Element child = (Configuration.Element) element.element(name);
			if (child != null) {
				return child;
			}
			return (Configuration.Element) element.addElement(name);
		}
		return null;
	}

	/**
	 * The parameters shadow the fields of the same names and receive the same objects from the
	 * constructor. The popup handler builds no context menu, since createMenuForObject returns
	 * null for every object.
	 */
	private void setUpSelector(final Selector<Configuration.Element> themeSelector, final StaticTreeModel shortCutsTreeModel, final ObjectChangesSupport<Shortcut> changesSupport, CommonTree shortCutTree) {
		TreeSelector selector = new TreeSelector(shortCutTree, new JScrollPane(shortCutTree), shortCutsTreeModel, null);
		selector.setPopupHandler(new SelectorPopupHandler<Object>() {

			public JPopupMenu createMenuForObject(Object object, Selector selector, Point location) {
				return null;
			}

			public void performDoubleClick(Object object) {
				// Category label nodes are plain strings and shortcuts of a static theme report
				// isStatic, so a double-click on either of these does nothing.
				if (object instanceof Shortcut && !((Shortcut) object).isStatic()) {
					Shortcut shortcut = (Shortcut) object;
					// The pane edits the shortcut's key in its theme; the dialog is
					// document-modal, parented to the theme selector's pane.
					new ChangeShortcutPane(Language.getText("shortcuts.change-shortcut"), shortcut.getTheme(), shortcut.getKey()).showAsDialog(themeSelector.getPane(), Dialog.ModalityType.DOCUMENT_MODAL);
					// After showAsDialog returns, refresh makes the Shortcut re-read its value,
					// and objectChanged repaints only that node.
					shortcut.refresh();
					changesSupport.objectChanged(object);
				}
			}
		});
	}

	/**
	 * Registers changesSupport with the tree so both single-object and all-object notifications
	 * reach it.
	 */
	private CommonTree getShortCutTree(StaticTreeModel shortCutsTreeModel, ObjectChangesSupport<Shortcut> changesSupport) {
		CommonTree shortCutTree = new CommonTree(shortCutsTreeModel, new ObjectChangesModel[]{changesSupport});
		// Hiding the root while showing root handles makes each category label a top-level node
		// that can be expanded.
		shortCutTree.setRootVisible(false);
		shortCutTree.setShowsRootHandles(true);
		// Renders nodes through an AbstractPresentation subclass that overrides nothing, so nodes
		// are shown with that class's default presentation.
		shortCutTree.setCellRenderer(SwingModels.createTreeRenderer(new AbstractPresentation() {

		}));
		return shortCutTree;
	}

	/**
	 * Stacks the parent-theme row above the scrolled shortcut tree in a two-row, one-column grid.
	 * A new scroll pane wraps the tree on each call, and since a Swing component has one parent,
	 * the tree ends up in the pane from the latest call.
	 */
	Component getComponent() {

		return SpringUtilities.makeCompactGrid(2, 1, 5, 0, true, true, new Component[]{
				parentThemeBorderComponent,
				new JScrollPane(shortCutTree)
		});
	}
}
