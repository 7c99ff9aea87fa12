/*
 * Builds reusable Swing pieces for choosing objects from pools: list and table selectors,
 * master/detail cascade selectors, split panes that join a selector to an editor, and selection
 * panes topped by a small menu of create, delete and refresh actions. Table selection panes are
 * built in a chain: createPalioTableSelectionPane calls createPalioTableSelector, which defines
 * the columns and calls createTableSelector, which builds the table and selector;
 * createSelectionPane then adds the menu. The cascade handler remembers the last master item and
 * re-filters the detail set when the subtypes preference changes. Shortcut-enabled split panes
 * take their keystrokes from the shortcut preferences and rebind them when shortcuts change.
 */
package solvitix.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import solvitix.main.ModuleManager;
import solvitix.modules.history.HistoryManager;
import solvitix.prefs.shortcut.ShortcutPreferenceChangeListener;
import solvitix.prefs.shortcut.ShortcutPreferencesManager;
import solvitix.project.Session;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.DefaultActionLocale;
import solvitix.util.Disposal;
import solvitix.util.Language;

import palio.application.editors.Editors;
import palio.application.gui.CommonTable;
import palio.application.gui.OmeaTypeColumnModel;
import palio.application.gui.SharedBorders;
import palio.application.session.OmeaEnvironment;
import palio.application.session.OmeaType;
import palio.application.util.ActionBuilder;
import palio.application.util.CommonsLanguage;
import palio.application.util.FormSetup;
import palio.application.util.GUICreator;
import palio.application.util.Messages;
import palio.application.util.Utils;

import torn.dynamic.Factory;
import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.functions.Reference;
import torn.omea.framework.models.OmeaModels;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.Comparators;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.functions.AffinityFeature;
import torn.omea.gui.functions.ChoiceFunction;
import torn.omea.gui.models.ObjectColumnModel;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ObjectTransferState;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.models.sets.ObjectSetModel;
import torn.omea.gui.models.sets.QuerySetModel;
import torn.omea.gui.models.trees.ObjectTreeModel;
import torn.omea.gui.selectors.CascadeSelector;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.SelectionAcceptanceInterface;
import torn.omea.gui.selectors.Selector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.selectors.TableSelector;
import torn.omea.gui.swing.ObjectTransferBorder;
import torn.omea.gui.swing.SwingFactory;
import torn.omea.gui.swing.SwingModels;
import torn.omea.utils.OmeaLogger;
import torn.prefs.PreferenceChangeEvent;
import torn.prefs.PreferenceChangeListener;
import torn.prefs.Preferences;
import torn.util.Disposables;
import torn.util.Function;
import torn.util.Property;
import torn.util.ResourceManager;

/**
 * Holder of static factory methods; the only shared state is the facilities preference node read
 * by the cascade handler.
 */
public class GenericComponents
	{
		/**
		 * Preference node read by the cascade handler; its SELECTING_TYPE_SELECTS_SUBTYPES flag
		 * counts as true when unset, because updateDetailView reads it with a default of true.
		 */
		public final static Preferences facilitiesPreferences = Preferences.getGlobalInstance ().node ("/gui/facilities");

		/**
		 * Key of the boolean preference that decides whether picking a master type filters details
		 * by that type's descendants in the type tree or by that type alone.
		 */
		final public static String SELECTING_TYPE_SELECTS_SUBTYPES = "selecting-type-selects-subtypes";

		/**
		 * Shortcut preference key for the action that restores the selector pane; it is read at
		 * creation and again on every shortcut change.
		 */
		public final static String SHOW_SELECTOR_PANE_KEY = "objects.showObjectSelectorPane";

		/**
		 * Shortcut preference key for the action that collapses the selector pane; it is read at
		 * creation and again on every shortcut change.
		 */
		public final static String HIDE_SELECTOR_PANE_KEY = "objects.minimizeObjectSelectorPane";

		/**
		 * Returns a handler that links a master selector of types to a detail selector over
		 * details. Picking a detail moves the master to that detail's "type", and picking a master
		 * narrows the details filter. The handler also listens to the subtypes preference, and
		 * that registration goes into disposables, which the caller owns.
		 */
		public static CascadeSelector.CascadeHandler genericCascadeHandler (final PalioEnvironment context, final QuerySetModel details, Disposables disposables)
			{
				// details → master link (attribute/transition):
				final Reference detailToMaster =
					OmeaFunctions.path (details.getPool (), "type");

				// Local class so one object can serve both the cascade callbacks and the
				// preference listener and share lastMasterItem.
				class Handler implements CascadeSelector.CascadeHandler, PreferenceChangeListener
					{
						/**
						 * Master from the latest adjustDetailSelector call, null until then; a
						 * preference change before any pick passes null to updateDetailView, which
						 * does nothing because null fails the instanceof check.
						 */
						Object lastMasterItem;

						/**
						 * Evaluates the "type" path on the chosen detail in the environment's
						 * context and selects the result in the master selector; items that are
						 * not OmeaObjectId, null included, leave the master unchanged.
						 */
						public void adjustMasterSelector (CascadeSelector selector, Object newDetailItem)
							{
								try
									{
										if (newDetailItem instanceof OmeaObjectId)
											selector.getMasterSelector ().setSelectedItem (

												detailToMaster.getResult (context.context (), (OmeaObjectId) newDetailItem)
											);
									}
								catch (OmeaException e)
									{
										// A failed path lookup is shown to the user, and the
										// master selection stays as it was.
										Messages.showErrorMessage (e);
									} // end of try-catch
							} // end of adjustMasterSelector (…)

						/**
						 * Reapplies the filter for the remembered master so the detail list
						 * follows the new preference value without a new pick.
						 */
						public void preferenceChange (PreferenceChangeEvent e)
							{
								updateDetailView (lastMasterItem);
							} // end of preferenceChange (…)

						/**
						 * The master is stored before filtering so a later preference change can
						 * rebuild the same filter.
						 */
						public void adjustDetailSelector (CascadeSelector selector, final Object newMasterItem)
							{
								lastMasterItem = newMasterItem;

								updateDetailView (newMasterItem);
							} // end of adjustDetailSelector (…)

						/**
						 * With the preference on, details are filtered to those whose type is in
						 * the collection getAllDescendants returns for the master in the types
						 * tree; with it off, to those whose type equals the master. Example:
						 * master T, preference on, gives refAccessOneOf(detailToMaster,
						 * descendants of T); preference off gives refAccess(detailToMaster, T).
						 * Masters that are not ids leave the current filter untouched.
						 */
						private void updateDetailView (final Object newMasterItem)
							{
								if (newMasterItem instanceof OmeaObjectId)
									if (facilitiesPreferences.getBoolean (SELECTING_TYPE_SELECTS_SUBTYPES, true))
										{
											// The type tree is loaded through a transfer, so the
											// descendant lookup waits on it.
											final ObjectTreeModel tree = context.types.treeModel ();

											Runnable selectDescendants = new Runnable ()
												{
													public void run ()
														{
															// Computed inside run so the descendants are read
															// from the tree when the callback fires, not when it
															// is scheduled.
															Collection ids = OmeaModels.getAllDescendants (tree, newMasterItem);
															ObjectTransferState state = tree.getObjectTransferState ();

															// The filter is set only when READY; in any state
															// other than READY or WAITING the filter is left as
															// it was.
															if (state == ObjectTransferState.READY)
																details.setFilter (Queries.refAccessOneOf (detailToMaster, ids));

															// Tree still loading: try again once it is ready.
															else if (state == ObjectTransferState.WAITING)
																OmeaModels.invokeWhenReady (tree, this, null);
														}
												};

											// Scheduled through invokeWhenReady instead of being
											// run directly; the runnable checks the state again
											// and schedules itself once more while the tree is
											// WAITING.
											OmeaModels.invokeWhenReady (tree, selectDescendants, null);
										}
									else
										details.setFilter (Queries.refAccess (detailToMaster, (OmeaObjectId) newMasterItem));
							} // end of updateDetailView (…)

					} // end of class Handler

				// One instance serves as the cascade handler and as the preference listener.
				Handler handler = new Handler ();

				// Keeps the disposal for this listener in the caller's disposables; disposing them
				// is the caller's job and detaches the handler from preference changes.
				disposables.add (Disposal.addPreferenceChangeListenerAndCreateDisposal (facilitiesPreferences, SELECTING_TYPE_SELECTS_SUBTYPES,
						handler, false));

				return handler;
			} // end of genericCascadeHandler (…)

		/**
		 * Expands every node of tree once its transfer is ready, but not before the tree has first
		 * been exposed. A tree that is already showing waits only on the transfer. Otherwise a
		 * one-shot ancestor listener starts that wait when ancestorAdded fires.
		 */
		public static void expandAllAfterFirstExposition (final JTree tree, final ObjectTransferModel transfer)
			{
				final Runnable whenReady = new Runnable ()
					{
						public void run ()
							{
								GUIUtils.expandAll (tree);
							}
					};

				// isShowing is true only when the tree and all its ancestors are visible and on
				// screen.
				if (tree.isShowing ())
					OmeaModels.invokeWhenReady (transfer, whenReady, null);
				else
					tree.addAncestorListener (new AncestorListener ()
						{
							public void ancestorAdded (AncestorEvent event)
								{
									// The listener removes itself first, so the expansion is
									// scheduled only for the first ancestorAdded and not again
									// each time the tree is re-added.
									tree.removeAncestorListener (this);

									OmeaModels.invokeWhenReady (transfer, whenReady, null);
								}

							// Removal and moves do not matter for the first exposure.
							public void ancestorRemoved (AncestorEvent event) { }

							public void ancestorMoved (AncestorEvent event) { }
						});
			} // end of expandAllAfterFirstExposition (…)

		/**
		 * Builds a list selector over items with the environment's cached list presentation:
		 * entries are sorted ascending by the presentation's title function and rendered by the
		 * same presentation.
		 */
		public static ListSelector createDefaultListSelector (PalioEnvironment env, ObjectSetModel<OmeaObjectId> items, boolean autoSelectionEnabled)
			{
				final AbstractPresentation<OmeaObjectId> content = env.cachedGlobalPresentationForList ();

				// Raw SetBasedListModel constructor; the sort key is the title extracted from the
				// presentation.
				SetBasedListModel<OmeaObjectId> list = new SetBasedListModel (items, content.extractTitle (), Comparators.default_ascending);
				ListSelector<OmeaObjectId> selector = SwingFactory.createListSelector (list, content, items, true);
				// Auto-selection is set from the caller's flag after construction.
				selector.setAutoSelectionEnabled (autoSelectionEnabled);

				return selector;
			} // end of createDefaultListSelector (…)

		/**
		 * Cascade selector whose pane puts the master above the detail in a vertical split, at
		 * relative position 0.6.
		 */
		public static CascadeSelector createVerticallySplitCascadeSelector (
				Selector masterSelector, Selector detailSelector, CascadeSelector.CascadeHandler cascadeHandler)
			{
				return new CascadeSelector (masterSelector, detailSelector, cascadeHandler)
					{
						protected JComponent createPane (Selector masterSelector, Selector detailSelector)
							{
								final JSplitPane pane = Utils.createVerticalSplit (masterSelector.getPane (), detailSelector.getPane (), 0.6f);

								// The empty shared border keeps the split from adding a frame
								// around the two selector panes.
								pane.setBorder (SharedBorders.empty);

								return pane;
							}
					};
			}

		/**
		 * Connects editor and selector through Editors.connectSelectorToEditor, then puts the
		 * selector on the left and the editor on the right of a shortcut-enabled horizontal split.
		 * The preferred size is fixed at 800 by 600 whatever the children ask for.
		 */
		public static Container createSelectorEditorPane (
				Selector selector, Editor editor, float splitPosition)
			{
				Editors.connectSelectorToEditor (editor, selector);

				final JSplitPane mainSplit = createHorizontalSplitWithShortcuts (selector.getPane (), editor.getPane (), splitPosition);

				mainSplit.setPreferredSize (new Dimension (800, 600));

				return mainSplit;
			} // end of createSelectorEditorPane (…)

		/**
		 * @param left left component
		 * @param right right component
		 * @param location relative split location
		 * @return horizontal split with shortcuts for hiding and showing the selector pane
		 */
		public static JSplitPane createHorizontalSplitWithShortcuts (Component left, Component right, float location)
			{
				// location is relative, passed straight to Utils.createHorizontalSplit.
				final JSplitPane splitPane = Utils.createHorizontalSplit (left, right, location);

				// The hide action collapses the left pane by moving the divider to 1 pixel; its
				// accelerator is read from the HIDE_SELECTOR_PANE_KEY shortcut.
				final Action hideSelectorAction = new ExtendedAction (
					"Schowaj selekcję obiektów",
					new Property (Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance ().getKeyStroke (HIDE_SELECTOR_PANE_KEY))
				) {
						public void actionPerformed (ActionEvent e)
							{
								// A divider at 1 or less counts as already hidden, so pressing
								// hide twice does nothing the second time.
								if (splitPane.getDividerLocation () > 1)
									// minimize the selector pane
									splitPane.setDividerLocation (1);
							} // end of actionPerformed (…)
					};

				// The show action moves the divider back to getLastDividerLocation. Example:
				// divider at 300, hide sets 1 and the last location becomes 300, show returns the
				// divider to 300.
				final Action showSelectorAction = new ExtendedAction (
					"Pokaż selekcję obiektów",
					new Property (Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance ().getKeyStroke (SHOW_SELECTOR_PANE_KEY))
				) {
						public void actionPerformed (ActionEvent e)
							{
								// Same threshold as the hide action, so show only acts on a pane
								// that hide collapsed, or that the user dragged to the edge.
								if (splitPane.getDividerLocation () <= 1)
									splitPane.setDividerLocation (splitPane.getLastDividerLocation ());
							} // end of actionPerformed (…)
					};

				// Both actions are bound on the split pane under fixed names, which the shortcut
				// listener below reuses when rebinding.
				Utils.registerActionKeyBinding (splitPane, "hideSelectorAction", hideSelectorAction);
				Utils.registerActionKeyBinding (splitPane, "showSelectorAction", showSelectorAction);

				// Keeps both accelerators and the pane's key bindings in line with the shortcut
				// preferences after the pane is created.
				ShortcutPreferencesManager.getInstance ().addShortcutPreferenceChangeListener (new ShortcutPreferenceChangeListener ()
					{
						public void shortcutsChanged ()
							{
								KeyStroke oldHideKeyValue =  (KeyStroke) hideSelectorAction.getValue (Action.ACCELERATOR_KEY);
								// The comparison is by reference, so a rebind happens whenever the
								// manager returns a different KeyStroke object than the one stored
								// on the action.
								if (oldHideKeyValue != ShortcutPreferencesManager.getInstance ().getKeyStroke (HIDE_SELECTOR_PANE_KEY))
									{
										// The accelerator is cleared and then set again, so the
										// second putValue always goes from null to the new
										// keystroke.
										hideSelectorAction.putValue (Action.ACCELERATOR_KEY, null);
										hideSelectorAction.putValue (Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance ().getKeyStroke (HIDE_SELECTOR_PANE_KEY));
										// Receives the old keystroke together with the binding
										// name used at registration and the updated action.
										Utils.replaceActionKeyBinding (splitPane, oldHideKeyValue, "hideSelectorAction", hideSelectorAction);
									}
								KeyStroke oldShowKeyValue =  (KeyStroke) showSelectorAction.getValue (Action.ACCELERATOR_KEY);
								// Same reference check and rebind for the show action, on its own
								// key.
								if (oldShowKeyValue != ShortcutPreferencesManager.getInstance ().getKeyStroke (SHOW_SELECTOR_PANE_KEY))
									{
										showSelectorAction.putValue (Action.ACCELERATOR_KEY, null);
										showSelectorAction.putValue (Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance ().getKeyStroke (SHOW_SELECTOR_PANE_KEY));
										Utils.replaceActionKeyBinding (splitPane, oldShowKeyValue, "showSelectorAction", showSelectorAction);
									}
							}

					});

				return splitPane;
			} // end of createHorizontalSplitWithShortcuts (…)

		/**
		 * Creates a new pane with joined up menu commands and selector.
		 *
		 * @param env environment
		 * @param selector selector
		 * @param selectorTitle selector title
		 * @param shared shared ObjectSetModel
		 * @param createItemAction action for creating new shared object
		 * @param readOnly creates non-editable pane
		 * @return a selection pane
		 */
		public static Selector<OmeaObjectId> createSelectionPane (OmeaEnvironment env,
		                                                          Selector<OmeaObjectId> selector,
		                                                          String selectorTitle,
		                                                          OmeaObjectSetModel shared,
		                                                          Action createItemAction,
		                                                          boolean readOnly)
			{
				// The locale is keyed by the pool id and is used only for the delete action.
				final DefaultActionLocale locale = new DefaultActionLocale (shared.getPool ().getId ());

				// For readOnly panes no create or delete actions are passed; the refresh action
				// for shared is always passed. Whether createItemAction is enabled is left to the
				// callers.
				return MenuFactory.appendSmallTopMenu (selector,
				                            selectorTitle,
				                            readOnly
				                            ? null
				                            : new Object[] {
										              createItemAction,
										              ActionBuilder.actionDeleteSelected (selector, env, locale)
				                              },
				                            new Object[] {
											             ActionBuilder.defaultRefreshAction (shared)
				                              });
			} // end of createSelectionPane (…)

		/**
		 * Creates a new pane with joined up menu commands and selector.
		 *
		 * @param context environment
		 * @param selector selector
		 * @param selectorTitle selector title
		 * @param createItemPool creation pool
		 * @param cascadeSelector when null createItemAction is always enabled
		 * @param createItemActionImpl creating new shared object
		 * @param readOnly creates non-editable pane
		 * @return a selection pane
		 */
		public static Selector createSelectionPane (final OmeaEnvironment context,
		                                            final Selector selector,
		                                            final String selectorTitle,
		                                            final OmeaObjectSetModel createItemPool,
		                                            final Selector cascadeSelector,
		                                            final Function createItemActionImpl,
		                                            final boolean readOnly)
			{
				// The create action's locale is keyed by the id of the creation pool.
				Action createItemAction = ActionBuilder.actionCreate (selector, createItemActionImpl, new DefaultActionLocale (createItemPool.getPool ().getId ()));

				// With a cascade selector, enabling follows selection in that selector; without
				// one, the action is enabled at once. readOnly plays no part here; it only keeps
				// the action out of the menu in the overload called below.
				if (cascadeSelector != null)
					ActionBuilder.enableWhenItemSelected (cascadeSelector, createItemAction);
				else
					createItemAction.setEnabled (true);

				return createSelectionPane (context, selector, selectorTitle, createItemPool, createItemAction, readOnly);
            } // end of createSelectionPane (…)

		/**
		 * The popup menu is built on the first request and the same instance is returned
		 * afterwards.
		 */
		public static SelectorPopupHandler<OmeaObjectId> createShowElementHistoryPopupHandler (final Session session)
			{
				return new SelectorPopupHandler<OmeaObjectId> ()
					{
						// Built lazily; later calls reuse it even when they pass another selector,
						// so its item stays bound to the selector from the first call.
						private JPopupMenu cachedMenu = null;

						public JPopupMenu createMenuForObject (OmeaObjectId object, Selector<? extends OmeaObjectId> selector, Point location)
							{
								if (cachedMenu == null)
									{
										cachedMenu = new JPopupMenu ();

										cachedMenu.add (createShowElementHistoryMenuItem (session, selector));
									}

								return cachedMenu;
							}
					};
			} // end of createShowElementHistoryPopupHandler (…)

		/**
		 * Menu item whose action opens the module registered as "HISTORY_MANAGER" for the session
		 * and shows the history of the selected object; the same icon is set under both the
		 * menu-item and small-icon keys.
		 */
		public static JMenuItem createShowElementHistoryMenuItem(final Session session, final Selector<? extends OmeaObjectId> selector)
			{
				Action showElementHistory = new ExtendedAction (
						Language.getText ("designer-history.show-object-history"),
						new Property ("MenuItemIcon", ResourceManager.getIcon ("small/binocular.png")),
						new Property ("SmallIcon", ResourceManager.getIcon ("small/binocular.png"))
					) {
						public void actionPerformed (ActionEvent e)
							{
								OmeaObjectId selection = selector.getSelectedItem ();

								// The null check covers a trigger with an empty selection; the
								// cast throws ClassCastException if openModule returns anything
								// other than a HistoryManager.
								if (selection != null)
									((HistoryManager)ModuleManager.openModule (session, "HISTORY_MANAGER")).showElementHistory (selection);
							}
					};

				// Enabling is tied to whether the selector has a selected item.
				ActionBuilder.enableWhenItemSelected (selector, showElementHistory);

				return GUICreator.createMenuItem (showElementHistory);
			} // end of createShowElementHistoryMenuItem (…)

		/**
		 * Builds a sortable table over items, ordered ascending by sortBy, and places it in a
		 * scroll pane inside an ObjectTransferBorder. The result is wrapped in a TableSelector
		 * with the given selection flags and an optional acceptance check.
		 */
		public static TableSelector<OmeaObjectId> createTableSelector (
						final Session session,
						OmeaObjectSetModel items,
				        ObjectColumnModel content,
				        ObjectFunctionModel<OmeaObjectId, ?> sortBy,
						boolean autoSelectionEnabled, boolean multipleSelectionEnabled,
						boolean readOnly, SelectionAcceptanceInterface selectionAcceptanceInterface)
			{
				final SetBasedListModel<OmeaObjectId> list = new SetBasedListModel (items, sortBy, Comparators.default_ascending);

				final CommonTable table = new CommonTable (SwingModels.createSortableTable (list, content));

				// Column and list transfers are combined so the border and the error logger both
				// follow the two loads.
				final ObjectTransferModel allTransfers = OmeaModels.compoundTransferModels (new ObjectTransferModel [] { content, list });

				ObjectTransferBorder pane = new ObjectTransferBorder (new JScrollPane (table), allTransfers);

				TableSelector<OmeaObjectId> selector = new TableSelector<OmeaObjectId> (table, pane, list, items)
					{
						// A non-null acceptance interface decides on its own; without one the
						// TableSelector default applies.
						public boolean canSelect (OmeaObjectId object)
							{
								if (selectionAcceptanceInterface != null)
									return selectionAcceptanceInterface.canSelect (object);
								else
									return super.canSelect (object);
							} // end of canSelect (…)

					};

				selector.setAutoSelectionEnabled (autoSelectionEnabled);
				selector.setMultipleSelectionEnabled (multipleSelectionEnabled);

				// Transfer errors from both models are reported on the selector's pane.
				OmeaLogger.showTransferErrors (selector.getPane (), allTransfers);

				// Read-only selectors get no history popup.
				if (!readOnly)
					selector.setPopupHandler (createShowElementHistoryPopupHandler (session));

				return selector;
			} // end of createTableSelector (…)

		/**
		 * Builds the columns from the pool's type: an ID key column, an icon column only for the
		 * "objects" pool, a code column only if the pool has a "code" attribute, and always a name
		 * column. Rows are sorted by the type's Long key. Example: the "objects" pool with a code
		 * attribute yields ID, [I], code, name.
		 */
		public static TableSelector<OmeaObjectId> createPalioTableSelector (final PalioEnvironment env,
				OmeaObjectSetModel items,
                boolean autoSelectionEnabled, boolean multipleSelectionEnabled,
                boolean readOnly,
                SelectionAcceptanceInterface selectionAcceptanceInterface)
			{
				final OmeaType type = env.getType (items.getPool ());

				final OmeaTypeColumnModel content = new OmeaTypeColumnModel (type, items.getSpace ());

				content.addKey ("ID" ,-1 ,40 ,80 ,Long.class);

				// Page bodies are tested first, then task objects, and anything else gets the
				// empty icon, so an object in both sets shows the page icon.
				if (type.pool ().getId ().equals ("objects"))
					{
						// icon column: page, task or empty
						content.add ("[I]", -1, 20, 20, new ChoiceFunction (
									new AffinityFeature (env.pageBodies ()), PalioEnvironment.icon_page,
									new ChoiceFunction (new AffinityFeature (env.taskObjects ()), PalioEnvironment.icon_task, PalioEnvironment.icon_empty)),
								Icon.class);
					} // end of if ()

				if (type.pool ().isAttribute ("code"))
					content.addAttribute (CommonsLanguage.getText ("generics.code"), "code", String.class);

				content.addAttribute (CommonsLanguage.getText ("generics.name"), "name", String.class);

				// The cast assumes the environment's session is a Session.
				return createTableSelector (
					(Session)env.getSession (), items, content, type.key (Long.class),
					autoSelectionEnabled, multipleSelectionEnabled, readOnly,
					selectionAcceptanceInterface);
			} // createPalioTableSelector (…)

		/**
		 * Returns selector for given type together with buttons at the top.
		 */
		public static Selector createPalioTableSelectionPane (final String selectorTitle,
			final PalioEnvironment context, final OmeaObjectSetModel createItemPool,
	        final Selector cascadeSelector, final Function styleSelector,
	        final Function createItemActionImpl,
	        final boolean readOnly,
	        final SelectionAcceptanceInterface selectionAcceptanceInterface)
			{
				// Auto-selection and multiple selection are always on for these panes.
				final TableSelector selector = createPalioTableSelector (context, createItemPool, true, true, readOnly, selectionAcceptanceInterface);

				// Optional hook that receives the table selector before the menu is added.
				if (styleSelector != null)
					styleSelector.invoke (selector);

				// Delegates to the Function-based overload, which builds the create action and its
				// enabling.
				return createSelectionPane (context, selector, selectorTitle, createItemPool,
						cascadeSelector, createItemActionImpl, readOnly);
			} // end of createPalioTableSelectionPane (…)

		/**
		 * Like the overload above, but the create action comes from actionCreateForm, using
		 * formFactory and formSetup, with the pool id as type.
		 */
		public static Selector createPalioTableSelectionPane (final PalioEnvironment context,
		        final String selectorTitle, final OmeaObjectSetModel createItemPool,
		        final Factory formFactory, final FormSetup formSetup,
		        final Selector cascadeSelector, final Function styleSelector,
		        final boolean readOnly,
		        SelectionAcceptanceInterface selectionAcceptanceInterface)
			{
				final String type = createItemPool.getPool ().getId ();

				final TableSelector<OmeaObjectId> selector =
					createPalioTableSelector (context, createItemPool, true, true, readOnly, selectionAcceptanceInterface);

				if (styleSelector != null)
					styleSelector.invoke (selector);

				final Action createItemAction = ActionBuilder.actionCreateForm (selector, type, context, formFactory, null, formSetup, new DefaultActionLocale (type));

				// Resulting enabled state: read-only panes always end up disabled; other panes are
				// enabled through cascade selection when a cascade selector is given, and enabled
				// at once otherwise.
				if (cascadeSelector != null)
					{
						if (!readOnly)
							ActionBuilder.enableWhenItemSelected (cascadeSelector, createItemAction);
					}
				else
					createItemAction.setEnabled (true);

				// Applied last, so it also overrides the unconditional enable of the no-cascade
				// branch.
				if (readOnly)
					createItemAction.setEnabled (false);

				return createSelectionPane (context, selector, selectorTitle, createItemPool, createItemAction, readOnly);
			} // end of createPalioTableSelectionPane (…)

        /**
         * The caller supplies the columns and the sort key; the create action is always enabled,
         * and readOnly only keeps it out of the menu and drops the history popup.
         */
        public static Selector<OmeaObjectId> createGenericTableSelectionPane (
			final Session session,
			final OmeaEnvironment context,
			final String selectorTitle,
			final OmeaObjectSetModel createItemPool,
            ObjectColumnModel<OmeaObjectId>  columnModel,
			ObjectFunctionModel<OmeaObjectId, ?> sortBy,
            final Function createItem,
            final boolean readOnly,
            SelectionAcceptanceInterface selectionAcceptanceInterface)
			{
				final String type = createItemPool.getPool ().getId ();

				final TableSelector<OmeaObjectId> selector =
					createTableSelector (session, createItemPool, columnModel, sortBy, true, true, readOnly, selectionAcceptanceInterface);

				final Action createItemAction = ActionBuilder.actionCreate (selector, createItem, new DefaultActionLocale (type));

			   	createItemAction.setEnabled (true);

				return createSelectionPane (context, selector, selectorTitle, createItemPool, createItemAction, readOnly);
			} // end of createGenericTableSelectionPane (…)

	}
