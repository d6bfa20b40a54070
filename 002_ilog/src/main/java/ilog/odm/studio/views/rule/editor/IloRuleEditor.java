/*
 * A contract by which a view passes a rule instance, with its table container and edit factory, to
 * an editing widget.
 */
package ilog.odm.studio.views.rule.editor;

import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.template.rule.IloReadOnlyRuleInstance;
import ilog.odm.studio.views.IloEditFactory;

/**
 * Interface for widgets that edit rules.
 * 
 */
public interface IloRuleEditor {

	static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * IloSyntacticPaneRuleEditor accepts a null rule and clears its pane in that case.
	 */
	public void editRule(IloReadOnlyRuleInstance rule,
			IloTableContainer tableProvider, IloEditFactory editFactory,
			boolean force);

}
