package ilog.odm.scenario.style;

import ilog.odm.scenario.template.IloRuleTaskProfile;

/**
 * The style of a rule task.
 * <p>
 * This class supports only the renaming of a rule task.
 * </p>
 * 
 */
public class IloRuleTaskStyle extends IloScenarioTreeStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = -1674531812838103392L;

	/**
	 * The item name defaults to the profile id through the superclass; renaming is the only
	 * styling.
	 */
	public IloRuleTaskStyle(IloRuleTaskProfile profile) {
		super(profile.getId());
	}

}
