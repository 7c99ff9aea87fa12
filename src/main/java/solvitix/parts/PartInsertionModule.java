/*
 * Base action for inserting a text fragment into an editor, picked from a selection window that a
 * subclass creates. The window is built on first show and reused afterwards, and prepareWindow
 * runs before every display. When the window reports a pick, the subclass's toString turns it into
 * text, which goes into the editor, and the editor's window is then brought to front.
 */
package solvitix.parts;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.delegate.SelectionDelegate;
import torn.omea.framework.core.OmeaObjectId;

public abstract class PartInsertionModule extends PreferencedGenericAction implements SelectionDelegate {
	protected final TextInsertable targetEditor;
	protected final Session context;
	protected Window window;
	protected boolean readOnly;

	public PartInsertionModule(String key, Session context, final TextInsertable targetEditor, final boolean readOnly) {
		super(key, null);
		this.readOnly = readOnly;
		this.context = context;
		this.targetEditor = targetEditor;
	}

	public void objectSelected(Object item) {
		// Refuses before converting the item when the editor cannot take text; the message is
		// parented to the selection window.
		if (!targetEditor.canInsert()) {
			Messages.showInfoMessage(window, Language.getText("objects.insert-part.cannot-insert"));
			return;
		}
		String text = toString(item);
		if (text != null) {
			targetEditor.insertText(text);
			Window targetEditorWindow = getTargetEditorWindow();
			if (targetEditorWindow != null) {
				targetEditorWindow.toFront();
			}
		}
	}

	protected Window getTargetEditorWindow() {
		// An editor that is itself a window is used directly. Otherwise the window holding its
		// pane is used, which is null when the pane has no window ancestor.
		return targetEditor instanceof Window ? ((Window) targetEditor) : SwingUtilities.windowForComponent(targetEditor.getPane());
	}

	protected abstract String toString(Object item);

	public void actionPerformed(ActionEvent actionEvent) {
		// Does nothing while the action is disabled.
		if (!isEnabled()) {
			return;
		}
		showWindow();
	}

	protected void showWindow() {
		if (window == null) {
			window = createWindow();
			// The cast requires that SMALL_ICON, when set, holds an ImageIcon.
			if ((window instanceof Frame) && getValue(SMALL_ICON) != null) {
				((Frame)window).setIconImage(((ImageIcon)getValue(SMALL_ICON)).getImage());
			}
		}
		prepareWindow(window);
		window.setVisible(true);
	}

	protected abstract Window createWindow();

	protected abstract void prepareWindow(Window window);

	/**
	 * Empty hook that subclasses may override.
	 */
	protected void handleDefaultSelection(Window window, OmeaObjectId ooi) {
		// nothing
	}
}
