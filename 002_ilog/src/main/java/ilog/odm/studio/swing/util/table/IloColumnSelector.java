/*
 * Selects a range of table columns from mouse gestures on the header. A press anchors the range at
 * the clicked column, or at the lowest selected column when Shift is held, and selects every row.
 * Dragging extends the column range and scrolls it into view, and releasing the button clears the
 * anchor. The constructor registers only the motion listener, so press and release events arrive
 * only if the caller also adds this object as a mouse listener.
 */
package ilog.odm.studio.swing.util.table;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Allows a user to select columns by dragging across the column headers.
 */
public class IloColumnSelector extends MouseAdapter implements MouseMotionListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static int MARGIN = 3;

	private final JTableHeader _header;

	private int _startCol = -1;

	public IloColumnSelector(JTableHeader header) {
		_header = header;
		_header.addMouseMotionListener(this);
	}

	public void mousePressed(MouseEvent e) {
		int column = _header.getColumnModel().getColumnIndexAtX(e.getX());
		if (!_header.getTable().getColumnSelectionAllowed()) {
			return;
		}
		Rectangle r = _header.getTable().getCellRect(0, column, true);
		// A press within 3 pixels of the column's left edge is ignored and starts no range.
		if (e.getX() - r.x < MARGIN) {
			return;
		}
		_startCol = column;
		// getColumnIndexAtX returns -1 when the point is past the last column, so no anchor is
		// set.
		if (_startCol == -1)
			return;
		if ((e.getModifiers() & MouseEvent.SHIFT_MASK) > 0) {
			_startCol = _header.getTable().getColumnModel().getSelectionModel().getMinSelectionIndex();
		}
		_header.getTable()
				.getSelectionModel()
				.setSelectionInterval(0,
						_header.getTable().getRowCount() - 1);
		_header.getTable()
				.getColumnModel()
				.getSelectionModel()
				.setSelectionInterval(
						Math.min(_startCol, column),
						Math.max(_startCol, column));
	}

	public void mouseReleased(MouseEvent e) {
		_startCol = -1;
	}

	public void mouseDragged(MouseEvent e) {
		// A drag with no anchor, such as one after an ignored press, does nothing.
		if (_startCol == -1)
			return;
		int column = _header.getColumnModel().getColumnIndexAtX(e.getX());
		if (column == -1)
			return;

		JTable table = _header.getTable();
		// Keeps the top visible row, so the table scrolls only horizontally toward the column
		// under the pointer.
		int row = table.rowAtPoint(table.getVisibleRect().getLocation());
		table.scrollRectToVisible(table.getCellRect(row, column, true));
		table.getColumnModel()
				.getSelectionModel()
				.setSelectionInterval(
						Math.min(column, _startCol),
						Math.max(column, _startCol));

	}

	public void mouseMoved(MouseEvent e) {
	}

}
