package solvitix.util;

import java.awt.ItemSelectable;
import java.awt.event.ItemListener;

import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import solvitix.gui.ActionPane;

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
}
