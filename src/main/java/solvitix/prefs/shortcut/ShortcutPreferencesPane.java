/*
 * Builds the shortcut preferences window, kept as one shared instance, with a theme list, add and
 * remove buttons on the left, and a ShortcutThemeEditor for the selected theme in the center. The
 * list holds the four built-in themes as detached elements made with the configuration's document
 * factory, then the user themes read from the "shortcuts" configuration element. Only user themes
 * are added to or removed from that element. Selecting a theme writes its name to
 * "shortcuts/selected", and the constructor restores that selection. A change reported by
 * ShortcutPreferencesManager refreshes the editor with the selected theme.
 */
package solvitix.prefs.shortcut;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import solvitix.gui.DesignerPane;
import solvitix.util.Language;

import palio.application.Home;
import palio.application.config.Configuration;
import palio.application.gui.Swing;
import palio.application.util.CommonsLanguage;
import palio.application.util.Messages;

import torn.omea.gui.Comparators;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.sets.StaticSetModel;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.swing.SwingFactory;

/**
 * The preferences window: the shortcut themes, of which the one chosen is in force, and the chosen theme's shortcuts.
 */
public class ShortcutPreferencesPane extends DesignerPane
{
	/**
	 * This order sets the parent choices offered in addTheme; the list itself is sorted by name.
	 */
	private static final String[] STATIC_THEMES = {EclipseShortcutTheme.NAME, SolviTixShortcutTheme.NAME, IdeaShortcutTheme.NAME, NetBeansShortcutTheme.NAME};
	/**
	 * Created by the first showPreferences and reused after that, so later openings show the same
	 * list and selection.
	 */
	private static ShortcutPreferencesPane instance;

	private final Configuration.Element shortcuts = Home.getGlobalConfiguration().getElement("shortcuts");
	/**
	 * Holds every listed theme, built-in and user alike; theme(name) searches it.
	 */
	private final StaticSetModel<Configuration.Element> themes = new StaticSetModel<Configuration.Element>(Spaces.javaClass(Configuration.Element.class));
	private final ListSelector<Configuration.Element> selector;

	public static void showPreferences()
	{
		if (instance == null)
			instance = new ShortcutPreferencesPane();
		instance.showAsFrame(new Dimension(800, 600));
	}

	private ShortcutPreferencesPane()
	{
		super(Language.getText("prefs.module-description"));
		// The title is the theme's "name" child text, which serves both as the shown label and as
		// the sort key.
		AbstractPresentation<Configuration.Element> presentation = new AbstractPresentation<Configuration.Element>() {
			public String getTitle(Configuration.Element theme)
			{
				return theme.elementText("name");
			}
		};
		selector = SwingFactory.createListSelector(new SetBasedListModel<Configuration.Element>(themes, presentation.extractTitle(),
				Comparators.default_ascending), presentation, null, false);
		// A built-in theme gets only a name child and no parent, which is how the selection
		// listener tells it apart.
		for (String name : STATIC_THEMES) {
			// kept out of the configuration: only user themes are stored
			Configuration.Element theme = (Configuration.Element) shortcuts.getQName().getDocumentFactory().createElement("theme");
			theme.addElement("name").setText(name);
			themes.addObject(theme);
		}
		for (Object theme : shortcuts.elements("theme"))
			themes.addObject((Configuration.Element) theme);
		final ShortcutThemeEditor editor = new ShortcutThemeEditor(selector, shortcuts, null);
		// the tree shows the strokes of a parent theme chosen in the editor too
		ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(() -> editor.refreshTheme(selector.getSelectedItem()));

		JButton add = new JButton(Language.getText("shortcuts.new-theme"));
		add.addActionListener(e -> addTheme());
		final JButton remove = new JButton(CommonsLanguage.getText("generics.delete"));
		remove.addActionListener(e -> removeTheme(selector.getSelectedItem()));
		// Besides enabling removal, the listener stores the chosen theme's name, so every
		// selection change is kept in the configuration.
		selector.addObjectSelectionListener((previous, theme) -> {
			// a static theme has no parent element
			remove.setEnabled(theme != null && theme.getParent() != null);
			if (theme != null)
				Home.getGlobalConfiguration().getElement("shortcuts/selected").setText(theme.elementText("name"));
		});

		setLayout(new BorderLayout(8, 0));
		add(Swing.borderVertical(4, null, selector.getPane(), ButtonBarFactory.buildAddRemoveBar(add, remove)), BorderLayout.WEST);
		add(editor.getComponent(), BorderLayout.CENTER);
		// An absent or empty setting falls back to the SolviTix theme; a stored name that matches
		// no listed theme gives null to the selector.
		String selected = shortcuts.elementTextTrim("selected");
		selector.setSelectedItem(theme(selected == null || selected.isEmpty() ? SolviTixShortcutTheme.NAME : selected));
	}

	/**
	 * Linear search comparing names exactly; gives the first match, or null when none matches.
	 */
	private Configuration.Element theme(String name)
	{
		for (Configuration.Element theme : themes.getObjects())
			if (theme.elementText("name").equals(name))
				return theme;
		return null;
	}

	private void addTheme()
	{
		JTextField name = new JTextField(20);
		JComboBox<String> parent = new JComboBox<String>(STATIC_THEMES);
		parent.setSelectedItem(SolviTixShortcutTheme.NAME);
		Object[] fields = {CommonsLanguage.getText("generics.name"), name, Language.getText("shortcuts.parent-theme"), parent};
		if (JOptionPane.showConfirmDialog(this, fields, Language.getText("shortcuts.new-theme"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		// The name is trimmed before both checks, so a blank name or one equal to any listed
		// theme's name, built-in ones included, is refused.
		if (name.getText().trim().isEmpty() || theme(name.getText().trim()) != null) {
			Messages.showErrorMessage(Language.getText("shortcuts.wrong-theme-name"));
			return;
		}
		// Made as a child of the configuration element, so its parent is non-null and the remove
		// button is enabled when it is selected.
		Configuration.Element theme = (Configuration.Element) shortcuts.addElement("theme");
		theme.addElement("name").setText(name.getText().trim());
		// The parent is always one of the built-in theme names, since the combo offers only those.
		theme.addElement("parent").setText((String) parent.getSelectedItem());
		themes.addObject(theme);
		// Selecting the new theme fires the listener, which makes it the theme in force.
		selector.setSelectedItem(theme);
	}

	private void removeTheme(Configuration.Element theme)
	{
		if (Messages.confirm(this, Language.getText("actions.deletion-confirmation"))) {
			// Selection moves to the parent theme first, so the stored selection names a theme
			// that will still exist once this one is removed.
			selector.setSelectedItem(theme(theme.elementText("parent")));
			themes.removeObject(theme);
			// Detaches the theme from the configuration, so it is not kept.
			shortcuts.remove(theme);
		}
	}
}
