/*
 * Base for one module of a session's main window. A subclass supplies the content pane, which
 * getContentPane builds on first request and then keeps. The menu bar, tool bar and focus hooks
 * return null or do nothing here until overridden. Whatever is registered in disposables is
 * released by dispose.
 */
package solvitix.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import solvitix.project.Session;

import torn.util.Disposables;

/**
 * A part of the program shown in the main window for one session: its content pane, menus and tool bar.
 */
public abstract class Module {
	protected final Session session;
	protected final Disposables disposables = new Disposables();

	private final String id;
	private final String title;
	private Container contentPane;

	protected Module(Session session, String id, String title) {
		this.session = session;
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Session getSession() {
		return session;
	}

	public Frame getFrame() {
		// The frame is looked up from the session on each call rather than stored in the module.
		return MainFrame.getFrame(session);
	}

	public abstract Container createContentPane();

	public Container getContentPane() {
		// Built only on the first call and reused afterwards, as long as createContentPane
		// returned non-null.
		if (contentPane == null)
			contentPane = createContentPane();
		return contentPane;
	}

	public Component[] createMenuBar() {
		return null;
	}

	public Component createToolBar() {
		return null;
	}

	public void requestFocus() {
	}

	public void dispose() {
		disposables.disposeAll();
	}
}
