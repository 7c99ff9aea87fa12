/*
 * Each method registers a listener on one source (an item selectable, document, form, preferences,
 * edit context, the static workspace manager or a component's ancestors). It returns a
 * `Disposable` whose `dispose` removes that same listener from that same source. The source and
 * listener are captured in the returned object, so the caller only keeps the `Disposable` and
 * calls `dispose` when the listener is no longer wanted.
 */
package solvitix.util;

import java.awt.ItemSelectable;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import solvitix.gui.ActionPane;

import palio.application.session.WorkspaceListener;
import palio.application.session.WorkspaceManager;

import torn.editor.context.EditContext;
import torn.prefs.HierarchyChangeListener;
import torn.prefs.PreferenceChangeListener;
import torn.prefs.Preferences;
import torn.util.Disposable;

/**
 * Adds listeners and gives the disposables which remove them.
 */
public class Disposal
{
	public static Disposable addItemListenerAndCreateDisposal(final ItemSelectable selectable, final ItemListener listener)
	{
		selectable.addItemListener(listener);
		return new Disposable() {
			public void dispose()
			{
				selectable.removeItemListener(listener);
			}
		};
	}

	public static Disposable addDocumentListenerAndCreateDisposal(final Document document, final DocumentListener listener)
	{
		document.addDocumentListener(listener);
		return new Disposable() {
			public void dispose()
			{
				document.removeDocumentListener(listener);
			}
		};
	}

	public static Disposable addFormRevalidationListenerAndCreateDisposal(final ActionPane form, final ActionPane.FormRevalidationListener listener)
	{
		form.addValidationListener(listener);
		return new Disposable() {
			public void dispose()
			{
				form.removeValidationListener(listener);
			}
		};
	}

	/**
	 * @param fireNow whether the listener hears at once of the present value (with a null event)
	 */
	public static Disposable addPreferenceChangeListenerAndCreateDisposal(final Preferences preferences, final String key, final PreferenceChangeListener listener, boolean fireNow)
	{
		// The listener is registered before the optional immediate call, so a change made during
		// that call is also heard. When `fireNow` is set, the listener must accept a null event.
		preferences.addPreferenceChangeListener(key, listener);
		if (fireNow)
			listener.preferenceChange(null);
		return new Disposable() {
			public void dispose()
			{
				preferences.removePreferenceChangeListener(key, listener);
			}
		};
	}

	public static Disposable addPreferenceHierarchyChangeListenerAndCreateDisposal(final Preferences preferences, final HierarchyChangeListener listener)
	{
		preferences.addHierarchyChangeListener(listener);
		return new Disposable() {
			public void dispose()
			{
				preferences.removeHierarchyChangeListener(listener);
			}
		};
	}

	public static Disposable addModificationStateListenerAndCreateDisposal(final EditContext context, final ChangeListener listener)
	{
		context.addModificationStateListener(listener);
		return new Disposable() {
			public void dispose()
			{
				context.removeModificationStateListener(listener);
			}
		};
	}

	public static Disposable addWorkspaceListenerAndCreateDisposal(final WorkspaceListener listener)
	{
		// The workspace manager is reached statically, so this listener hears every workspace
		// event in the program until `dispose` is called.
		WorkspaceManager.addWorkspaceListener(listener);
		return new Disposable() {
			public void dispose()
			{
				WorkspaceManager.removeWorkspaceListener(listener);
			}
		};
	}

	public static Disposable addAncestorListenerAndCreateDisposal(final JComponent component, final AncestorListener listener)
	{
		component.addAncestorListener(listener);
		return new Disposable() {
			public void dispose()
			{
				component.removeAncestorListener(listener);
			}
		};
	}
}
