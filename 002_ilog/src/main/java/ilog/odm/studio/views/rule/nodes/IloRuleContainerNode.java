/*
 * Abstract base that the folder and category nodes extend; it only passes the row up.
 */
package ilog.odm.studio.views.rule.nodes;

import ilog.odm.datasvc.IloRow;

public abstract class IloRuleContainerNode 
	extends IloRuleItemNode {

	protected IloRuleContainerNode(IloRow values) {
		super(values);
	}
}
