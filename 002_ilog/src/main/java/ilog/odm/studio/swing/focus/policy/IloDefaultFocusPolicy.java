/*
 * Fallback collector that registers a known focusable widget (tree, table, tree table, list, text
 * pane, combo box or chart area) as a single focus stop. Any other component is passed back so
 * that its children are examined.
 */
package ilog.odm.studio.swing.focus.policy;

import ilog.odm.studio.swing.util.treetable.JTreeTable;
import ilog.views.chart.IlvChart;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;

/**
 * Default panel (fallback for unknown components)
 *
 */
public class IloDefaultFocusPolicy implements IloFocusTraversal {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public boolean getFocusComponents(final List<Component> list, Component root) {
		if (root instanceof JTree) {
			list.add(root);
			return false;
		} else if (root instanceof JTable) {
			// A table is skipped when its class name ends with "TableRowHeader" or its name is
			// "secondary". False is still returned, so its children are not examined either way.
			if( (root.getClass().getName() == null || !root.getClass().getName().endsWith("TableRowHeader")) &&
					(root.getName() == null || !root.getName().equals("secondary"))){
				list.add(root);
			}
			return false;
		} else if (root instanceof JTreeTable) {
			list.add(root);
			return false;
		} else if (root instanceof JList) {
			list.add(root);
			return false;
		} else if (root instanceof JTextPane) {
			list.add(root);
			return false;
		} else if (root instanceof JComboBox) {
			list.add(root);
			return false;
		} else if (root instanceof IlvChart.Area) {
			list.add(root);
			return false;
		}
		// True means the root matched none of the handled types.
		return true; // continue with the children
	}

}
