package ilog.odm.studio.swing.util.table;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A double click on the right edge of a column header sizes the column to its content (header and
 * cells).
 */
public class IloColumnFitToContentListener extends MouseAdapter {
	private static final int MARGIN = 3;
	private final JTableHeader _header;

	public IloColumnFitToContentListener(JTableHeader header) {
		_header = header;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2) {
			return;
		}
		int column = _header.columnAtPoint(e.getPoint());
		if (column < 0) {
			return;
		}
		Rectangle r = _header.getHeaderRect(column);
		if (Math.abs(e.getX() - (r.x + r.width)) > MARGIN) {
			return;
		}
		TableColumn tc = _header.getColumnModel().getColumn(column);
		int width = fittingWidth(column);
		setColumnWidth(tc, width, width);
	}

	/** The width that shows the header and every cell of the column. */
	public int fittingWidth(int column) {
		JTable table = _header.getTable();
		TableColumn tc = _header.getColumnModel().getColumn(column);
		TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : _header.getDefaultRenderer();
		int width = hr.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, column).getPreferredSize().width;
		for (int row = 0; row < table.getRowCount(); row++) {
			Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
			width = Math.max(width, c.getPreferredSize().width);
		}
		return width + table.getIntercellSpacing().width + 2;
	}

	/** Sets the column's preferred and current widths, the header being resized with it. */
	public void setColumnWidth(TableColumn column, int preferredWidth, int width) {
		_header.setResizingColumn(column);
		column.setPreferredWidth(preferredWidth);
		column.setWidth(width);
		_header.setResizingColumn(null);
		_header.getTable().doLayout();
	}
}
