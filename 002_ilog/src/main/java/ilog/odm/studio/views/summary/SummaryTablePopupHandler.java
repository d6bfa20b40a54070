/*
 * Makes a table's context menu act on whole rows. Before the menu shows, the row selection is
 * adjusted and every column is selected, so complete rows are highlighted. Mouse presses and
 * releases both go to maybeShowPopup, because Swing reports the popup trigger on press on some
 * platforms and on release on others. The popup method does the same work for an action event. It
 * takes the table's own selected row and column in place of the point under the cursor, and shows
 * the menu at the source component's origin.
 */
package ilog.odm.studio.views.summary;

import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloPopupHandler;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class SummaryTablePopupHandler extends MouseAdapter implements IloPopupHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final JPopupMenu _popup;
	private final JTable _table;

	// CONSTRUCTOR

	public SummaryTablePopupHandler(final JPopupMenu menu, final JTable table) {
		this._popup = menu;
		this._table = table;
	}

	// Overrides MouseAdapter

	/**
	 * See MouseListener.mousePressed
	 */
	@Override
	public void mousePressed(final MouseEvent e) {
		maybeShowPopup(e);
	}

	/**
	 * See MouseListener.mouseReleased
	 */
	@Override
	public void mouseReleased(final MouseEvent e) {
		maybeShowPopup(e);
	}

	// INTERNAL

	/**
	 * The following code is replicated in popup
	 */
	private void maybeShowPopup(final MouseEvent e) {

		if (e.isPopupTrigger()) {

			final ListSelectionModel rowsel = _table.getSelectionModel();
			final ListSelectionModel colsel = _table.getColumnModel().getSelectionModel();

			int[] rows = _table.getSelectedRows();
			final int rowAtPoint = _table.rowAtPoint(e.getPoint());
			final int colAtPoint = _table.columnAtPoint(e.getPoint());

			int anchorRow = rowAtPoint;
			int anchorCol = colAtPoint;

			// Example: with rows 2 and 3 selected, a right-click on row 3 keeps both rows and
			// anchors on row 3, while a right-click on row 5 replaces the selection with row 5
			// alone.
			boolean clickedOnSelection = false;
			for (int i = 0, n = rows.length; i < n; ++i) {
				if (rowAtPoint == rows[i]) {
					clickedOnSelection = true;
					break;
				}
			}

			if (rows.length == 0 || !clickedOnSelection) {
				rows = new int[] {rowAtPoint};
				anchorRow = rowAtPoint;
				anchorCol = colAtPoint;
			}

			for (int i = 0; i < rows.length; ++i) {

				final int row = rows[i];

				// The first row replaces any earlier selection and later rows are added to it, so
				// the resulting selection is exactly the rows in the array.
				if (i == 0) {
					rowsel.setSelectionInterval(row, row);
				}
				else {
					rowsel.addSelectionInterval(row, row);
				}

				// select all columns
				colsel.setSelectionInterval(0, _table.getColumnCount() - 1);

				rowsel.setAnchorSelectionIndex(anchorRow);
				colsel.setAnchorSelectionIndex(anchorCol);
			}

			if (_popup != null) {
				_popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	// IloPopupHandler

	@Override
	public void popup(final ActionEvent e) {

		final ListSelectionModel rowsel = _table.getSelectionModel();
		final ListSelectionModel colsel = _table.getColumnModel().getSelectionModel();

		int[] rows = _table.getSelectedRows();
		// getSelectedRow gives the lowest selected index, which lies within rows whenever any row
		// is selected, so in that case the existing selection is kept.
		final int rowAtPoint = _table.getSelectedRow();
		final int colAtPoint = _table.getSelectedColumn();

		int anchorRow = rowAtPoint;
		int anchorCol = colAtPoint;

		boolean clickedOnSelection = false;
		for (int i = 0, n = rows.length; i < n; ++i) {
			if (rowAtPoint == rows[i]) {
				clickedOnSelection = true;
				break;
			}
		}

		if (rows.length == 0 || !clickedOnSelection) {
			rows = new int[] {rowAtPoint};
			anchorRow = rowAtPoint;
			anchorCol = colAtPoint;
		}

		for (int i = 0; i < rows.length; ++i) {

			final int row = rows[i];

			if (i == 0) {
				rowsel.setSelectionInterval(row, row);
			}
			else {
				rowsel.addSelectionInterval(row, row);
			}

			// select all columns
			colsel.setSelectionInterval(0, _table.getColumnCount() - 1);

			rowsel.setAnchorSelectionIndex(anchorRow);
			colsel.setAnchorSelectionIndex(anchorCol);
		}

		if (_popup != null) {
			// The event source must be a JComponent for this cast, and the menu opens at its
			// top-left corner because there is no mouse point to use.
			_popup.show((JComponent) e.getSource(), 0, 0);
			_popup.requestFocusInWindow();
			IloKeyBindingHandler.addShortcutOfSelectingPopupMenuItem(_popup);
		}
	}
}
