/*
 * Holds a decision service profile as a scenario's optimization extension context; the profile is
 * set at construction and returned unchanged.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.scenario.template.IloDecisionServiceProfile;

/**
 * <p>
 * Scenario extension context holding the optimization profile.
 * </p>
 */
public class IloScenarioExtensionOptim implements IloScenarioExtensionContext {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloDecisionServiceProfile _optimProfile;

	public IloScenarioExtensionOptim(IloDecisionServiceProfile optimProfile) {
		_optimProfile = optimProfile;
	}

	public IloDecisionServiceProfile getOptimProfile() {
		return _optimProfile;
	}
}
