/*
 * Tree node for a folder row that sorts under the order value "2-Folder" and is labelled by its
 * item name, or by "Root Node" when it has no row.
 */
package ilog.odm.studio.views.rule.nodes;

import ilog.odm.datasvc.IloRow;

public class IloFolderTreeNode 
	extends IloRuleContainerNode {

	public IloFolderTreeNode(IloRow values) {
		super(values);
	}

	public Comparable getOrderValue() {
		return "2-Folder";
	}

	public String toString() {
		if (getValues() == null)
			return "Root Node";
		return getItemName();
	}
}
