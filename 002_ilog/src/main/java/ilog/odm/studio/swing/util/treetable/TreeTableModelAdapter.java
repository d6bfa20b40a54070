package ilog.odm.studio.swing.util.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Shows a tree table model as a table: one row for each row the tree shows (so it follows the
 * expanded nodes), the columns of the model.
 */
public class TreeTableModelAdapter extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final TreeTableModel _treeTableModel;
	private final JTree _tree;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		_treeTableModel = treeTableModel;
		_tree = tree;
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});
		treeTableModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				later();
			}

			public void treeNodesInserted(TreeModelEvent e) {
				later();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				later();
			}

			public void treeStructureChanged(TreeModelEvent e) {
				later();
			}
		});
	}

	/** The tree changes its rows after the model's event: the table follows afterwards. */
	private void later() {
		SwingUtilities.invokeLater(this::fireTableDataChanged);
	}

	public TreeTableModel getTreeTableModel() {
		return _treeTableModel;
	}

	public int getColumnCount() {
		return _treeTableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return _treeTableModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return _treeTableModel.getColumnClass(column);
	}

	public int getRowCount() {
		return _tree.getRowCount();
	}

	/** The node of the tree shown at the row. */
	public Object nodeForRow(int row) {
		TreePath path = _tree.getPathForRow(row);
		return path == null ? null : path.getLastPathComponent();
	}

	public Object getValueAt(int row, int column) {
		Object node = nodeForRow(row);
		return node == null ? null : _treeTableModel.getValueAt(node, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		Object node = nodeForRow(row);
		return node != null && _treeTableModel.isCellEditable(node, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		Object node = nodeForRow(row);
		if (node != null) {
			_treeTableModel.setValueAt(value, node, column);
		}
	}
}
