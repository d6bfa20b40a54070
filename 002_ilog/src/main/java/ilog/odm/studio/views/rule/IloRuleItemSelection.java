/*
 * Describes a selection made in a rule view by adding the selected rule's id and an instance tid
 * string to the view-level selection description. Both values are fixed at construction and are
 * returned unchanged by the getters.
 */
package ilog.odm.studio.views.rule;

import ilog.odm.studio.views.IloSelectionDescription;

/**
 *
 * Selection description for a rule item
 *
 */
public class IloRuleItemSelection extends IloSelectionDescription {

	public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";
	private static final long serialVersionUID = -1518206321753619351L;
	
	private final String _ruleId;
	private final String _instanceTidString;

	/**
	 * Stores both strings exactly as given; null values are not checked.
	 */
	public IloRuleItemSelection(String viewId, String ruleId, String instanceTidString) {
		super(viewId);
		_ruleId = ruleId;
		_instanceTidString = instanceTidString;
	}
	
	/**
	 * @return the _ruleId
	 */
	public String getRuleId() {
		return _ruleId;
	}

	/**
	 * @return the _instanceTidString
	 */
	public String getInstanceTidString() {
		return _instanceTidString;
	}

	
}
