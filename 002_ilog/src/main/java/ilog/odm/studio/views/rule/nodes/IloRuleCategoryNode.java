/*
 * Tree node labelled by a caller-given display name instead of a row column; its empty order
 * string compares below "1-Rules" and "2-Folder".
 */
package ilog.odm.studio.views.rule.nodes;

import ilog.odm.datasvc.IloRow;

public class IloRuleCategoryNode 
	extends IloRuleContainerNode {

	private final String _displayName;
	
	public IloRuleCategoryNode(String displayName, IloRow values) {
		super(values);
		_displayName = displayName;
	}

	public Comparable getOrderValue() {
		return "";
	}

	public String toString() {
		return _displayName;
	}
}
