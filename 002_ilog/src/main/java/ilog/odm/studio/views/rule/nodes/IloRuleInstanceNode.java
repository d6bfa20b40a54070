/*
 * Tree node that pairs a table row with a read-only rule instance, sorts under "1-Rules", which
 * compares below the folders' "2-Folder", and shows the instance's own text as its label.
 */
package ilog.odm.studio.views.rule.nodes;

import ilog.odm.datasvc.IloRow;
import ilog.odm.scenario.template.rule.IloReadOnlyRuleInstance;

public 
class IloRuleInstanceNode 
	extends IloRuleItemNode {

	private final IloReadOnlyRuleInstance _instance;
	
	public IloRuleInstanceNode(IloRow values, IloReadOnlyRuleInstance instance) {
		super(values);
		_instance = instance;
	}

	public Comparable getOrderValue() {
		return "1-Rules";
	}

	public String toString() {
		return _instance.toString();
	}

	public IloReadOnlyRuleInstance getInstance() {
		return _instance;
	}
}
