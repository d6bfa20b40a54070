/*
 * Declares what a view asks of a decision service: reading the goal set and a scenario's
 * optimization state, and starting or cancelling solves and goal bound searches for a scenario.
 * Every member is abstract, and the whole interface is marked deprecated.
 */
package ilog.odm.studio.views.tools;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.studio.views.IloSelectionDescription;

/**
 * An interface wrapping Decision Service models and functions.
 */
@Deprecated
public interface IloDecisionServiceProvider {
	
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IloGoalsDesc getGoalSet();

	boolean isSupportingRequirements();

	int getMonitorigCapacity();

	IloOptimizationState getOptimizationState(IloScenario scenario);

	/**
	 * The final on the scenario parameter does not bind implementing classes.
	 */
	void submitGoalBoundsSearch(
			final IloScenario scenario, 
			String goalName,
			String goalBound, 
			int steps, 
			IloSelectionDescription goalSelection);

	boolean submitSolve(IloScenario scenario);

	boolean cancelOptimization(IloScenario scenario);
}
