package ilog.odm.studio.swing.util.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;

/**
 * A table of a tree table model whose tree column (the column of class TreeTableModel) shows the
 * tree: each cell of that column paints the tree's row. A click in the tree column goes to the
 * tree, so its handles expand and collapse the nodes.
 */
public class JTreeTable extends JTable {
	private static final long serialVersionUID = 1L;

	private final TreeRenderer _tree;

	/** The tree, painted one row at a time in the cells of the tree column. */
	private class TreeRenderer extends JTree implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private int _row;

		TreeRenderer(TreeTableModel model) {
			super(model);
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -_row * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			_row = row;
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			return this;
		}
	}

	public JTreeTable(TreeTableModel treeTableModel) {
		_tree = new TreeRenderer(treeTableModel);
		super.setModel(new TreeTableModelAdapter(treeTableModel, _tree));
		setDefaultRenderer(TreeTableModel.class, _tree);
		setShowGrid(false);
		setRowHeight(_tree.getRowHeight() > 0 ? _tree.getRowHeight() : 18);
		_tree.setRowHeight(getRowHeight());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int column = columnAtPoint(e.getPoint());
				if (column < 0 || getColumnClass(column) != TreeTableModel.class) {
					return;
				}
				Rectangle cell = getCellRect(0, column, false);
				int row = rowAtPoint(e.getPoint());
				MouseEvent toTree = new MouseEvent(_tree, e.getID(), e.getWhen(), e.getModifiersEx(),
						e.getX() - cell.x, e.getY(), e.getClickCount(), false);
				if (row >= 0 && _tree.getRowForLocation(toTree.getX(), toTree.getY()) < 0) {
					int clicked = _tree.getClosestRowForLocation(toTree.getX(), toTree.getY());
					Rectangle bounds = clicked >= 0 ? _tree.getRowBounds(clicked) : null;
					if (bounds != null && toTree.getX() < bounds.x) {
						if (_tree.isExpanded(clicked)) {
							_tree.collapseRow(clicked);
						} else {
							_tree.expandRow(clicked);
						}
					}
				}
			}
		});
	}

	public JTree getTree() {
		return _tree;
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (_tree != null && _tree.getRowHeight() != rowHeight) {
			_tree.setRowHeight(rowHeight);
		}
	}
}
