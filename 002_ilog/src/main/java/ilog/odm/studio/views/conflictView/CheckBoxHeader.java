package ilog.odm.studio.views.conflictView;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A column header drawn as a check box with the column's name. A click on the header of its
 * column toggles the box, which tells the item listeners.
 */
class CheckBoxHeader extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private JTableHeader _header;

	private int _column = -1;

	CheckBoxHeader() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		_column = column;
		if (table != null && table.getTableHeader() != _header) {
			_header = table.getTableHeader();
			_header.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTableHeader header = (JTableHeader) e.getSource();
					if (header.columnAtPoint(e.getPoint()) == _column)
						doClick();
				}
			});
			setFont(_header.getFont());
		}
		setText(value == null ? "" : value.toString());
		return this;
	}
}
