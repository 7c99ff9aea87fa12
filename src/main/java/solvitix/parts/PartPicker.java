/*
 * Puts a list selector in its own frame. A double-click, through the popup handler, and Enter,
 * through the control's input and action maps, both pass the item to the delegate. The second
 * constructor lists every element of a Palio type, sorted ascending by its list title.
 */
package solvitix.parts;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import solvitix.types.palio.PalioType;

import torn.delegate.SelectionDelegate;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.Comparators;
import torn.omea.gui.models.lists.ObjectListModel;
import torn.omea.gui.models.lists.SetBasedListModel;
import torn.omea.gui.models.presentation.ObjectPresentation;
import torn.omea.gui.selectors.ListSelector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.omea.gui.swing.SwingFactory;

/**
 * The window of a part insertion: a list whose item, double-clicked or chosen with Enter, is inserted.
 */
public class PartPicker extends JFrame {
	final ListSelector<Object> selector;

	@SuppressWarnings("unchecked")
	public PartPicker(String title, ObjectListModel<?> items, ObjectPresentation<?> presentation, final SelectionDelegate delegate) {
		super(title);
		// The unchecked casts let one selector serve any item type; the items and the presentation
		// must fit each other.
		selector = SwingFactory.createListSelector((ObjectListModel<Object>) items, (ObjectPresentation<Object>) presentation, null, false);
		selector.setPopupHandler(new SelectorPopupHandler<Object>() {
			public void performDoubleClick(Object item) {
				delegate.objectSelected(item);
			}
		});
		// Bound in the control's focused input map; Enter does nothing while no item is selected.
		selector.getControl().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "insert-part");
		selector.getControl().getActionMap().put("insert-part", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (selector.getSelectedItem() != null)
					delegate.objectSelected(selector.getSelectedItem());
			}
		});
		setContentPane(selector.getPane());
		setSize(320, 420);
		// A null argument centres the window on the screen.
		setLocationRelativeTo(null);
	}

	/** A picker of all elements of a Palio type, sorted by their titles. */
	public PartPicker(String title, PalioType type, SelectionDelegate delegate) {
		// Sorted by the title that the type's list presentation extracts.
		this(title, new SetBasedListModel<OmeaObjectId>(type.all(), type.cachedPresentationForList().extractTitle(), Comparators.default_ascending),
				type.cachedPresentationForList(), delegate);
	}
}
