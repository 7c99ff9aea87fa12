/*
 * Edits a table cell by popping up the proxy's selection frame, preselected with the cell's value.
 * While the frame is open, the cell shows its renderer drawn as selected and focused. Choosing an
 * object there stores it and stops editing.
 */
package solvitix.util;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import palio.application.gui.SelectionFrame;

import torn.delegate.SelectionDelegate;
import torn.gui.frame.WindowPopupProxy;

/**
 * Edits a table cell by choosing its value in a pooled selection frame.
 */
public class SelectionFramePopupCellEditor extends AbstractCellEditor implements TableCellEditor, SelectionDelegate
{
	private final WindowPopupProxy proxy;
	private Object value;

	public SelectionFramePopupCellEditor(WindowPopupProxy proxy)
	{
		this.proxy = proxy;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
	{
		this.value = value;
		// The frame opens in a later event, after this call returns and the table has placed the
		// returned component.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				SelectionFrame frame = (SelectionFrame) proxy.popupWindow();
				frame.setSelectionDelegate(SelectionFramePopupCellEditor.this);
				frame.setSelectedObject(SelectionFramePopupCellEditor.this.value);
			}
		});
		return table.getCellRenderer(row, column).getTableCellRendererComponent(table, value, true, true, row, column);
	}

	public Object getCellEditorValue()
	{
		return value;
	}

	public void objectSelected(Object object)
	{
		// The value is stored before editing stops, so `getCellEditorValue` returns the chosen
		// object when the table commits it.
		value = object;
		stopCellEditing();
	}
}
