package ilog.odm.studio.swing.legend;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree renderer that shows no node as selected or focused: the table around the tree shows the
 * selection.
 */
public class IloNoSelTreeRenderer implements TreeCellRenderer {
	private final TreeCellRenderer _base;

	public IloNoSelTreeRenderer(TreeCellRenderer base) {
		_base = base;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		return _base.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false);
	}
}
