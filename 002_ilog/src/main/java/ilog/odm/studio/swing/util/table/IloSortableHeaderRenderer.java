package ilog.odm.studio.swing.util.table;

import ilog.odm.studio.swing.util.layout.IloLayerLayout;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A delegating table header renderer that displays the sorting ascending or
 * descending icon on sorted columns. It also packs the underlying label into a
 * horizontal, decaled alignment panel that is magically centered, so that the
 * sorting icon doesn't influence the already computed center label position.
 */
public class IloSortableHeaderRenderer implements TableCellRenderer {
	private final TableCellRenderer _base;

	private final Icon _iconRowKey;

	private final Icon _iconEditable;

	private final Icon _iconSortAscending;

	private final Icon _iconSortDescending;

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * @param base
	 *            the renderer to use for painting header.
	 */
	public IloSortableHeaderRenderer(final TableCellRenderer base,
			final IloResourceProvider provider) {
		_base = base;
		// Base renderer paints no background of its own, so the layered icon label is not covered
		// by it.
		if (_base instanceof JComponent) {
			((JComponent) _base).setOpaque(false);
		}

		_iconSortAscending = provider
				.getImageIcon("Icons.SortAscending");
		_iconSortDescending = provider
				.getImageIcon("Icons.SortDescending");
		_iconRowKey = provider
				.getImageIcon("Icons.table.key");
		_iconEditable = provider
				.getImageIcon("Icons.table.editable");
	}

	/**
	 * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object,
	 *      boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		Component result = _base.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row,
				column);
		if (result instanceof JLabel) {
			final JLabel label = (JLabel) result;
			// The text is always centered, so the icon added in its own layer at the trailing edge
			// leaves the text where it was.
			label.setHorizontalAlignment(SwingConstants.CENTER);
		}
		// Only IloSortableTable tables get sort icons. Unsorted columns return the base component
		// unwrapped.
		if (table instanceof IloSortableTable) {
			final IloSortableTable.SortingOrder order = ((IloSortableTable) table)
					.getSortingOrder(column);
			Icon icon = null;
			if (order == IloSortableTable.ASCENDING_SORTED) {
				icon = _iconSortAscending;
			} else if (order == IloSortableTable.DESCENDING_SORTED) {
				icon = _iconSortDescending;
			}
			if (icon != null) {
				final JLabel iconLabel = new JLabel(" "); // NOT an empty
				// string !
				iconLabel.setIcon(icon);
				iconLabel.setHorizontalAlignment(SwingConstants.TRAILING);

				// Icon label and base component share the same area in separate layers, so the
				// icon does not push the text aside.
				final JPanel panel = new JPanel(new IloLayerLayout());
				panel.setOpaque(false);
				panel.add(iconLabel);
				panel.add(result);
				result = panel;
			}
		}

		return result;
	}
}
