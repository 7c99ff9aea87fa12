/*
 * Lighter base for insertion actions that own no window: subclasses open a selection pane
 * themselves and register this action as its delegate. Each pick becomes text through the
 * subclass's toString.
 */
package solvitix.parts;

import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.delegate.SelectionDelegate;

public abstract class PartInsertionModule2 extends PreferencedGenericAction implements SelectionDelegate {
	protected final TextInsertable targetEditor;
	protected final Session session;
	protected boolean readOnly;

	public PartInsertionModule2(String key, Session session, final TextInsertable targetEditor, final boolean readOnly) {
		super(key, null);
		this.readOnly = readOnly;
		this.session = session;
		this.targetEditor = targetEditor;
	}

	public void objectSelected(Object item) {
		if (!targetEditor.canInsert()) {
			// The error is shown without a parent window, and the editor's window is not raised
			// after inserting.
			Messages.showErrorMessage(Language.getText("objects.insert-part.cannot-insert"));
			return;
		}
		String text = toString(item);
		if (text != null) {
			targetEditor.insertText(text);
		}
	}

	protected abstract String toString(Object item);

}
