/*
 * Adapts a decision service profile and a solve processes controller to the provider interface,
 * holding both for its lifetime; submitSolve and submitGoalBoundsSearch first turn the public
 * scenario into its internal form with IloScenario.As.internal, while getOptimizationState and
 * cancelOptimization pass it unchanged.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.studio.swing.monitoring.SolveProcessesController;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;

/**
 * Default implementation of {@link IloDecisionServiceProvider}
 * Goal set, requirement support and monitoring capacity are delegated to the
 * provided decision service profile; solve, goal bounds search, optimization
 * state and cancellation are delegated to the solve processes controller.
 */
public class IloDecisionServiceProviderImpl implements IloDecisionServiceProvider {
	
	public static final String COPYRIGHT_NOTICE= "Copyright IBM Corporation 2005,2012";

	private final IloDecisionServiceProfile _profile ;
	private final SolveProcessesController _solveProcesses;
	
	/**
	 * Neither argument is checked for null here, so a null value only fails when a method that
	 * uses it is called.
	 */
	public IloDecisionServiceProviderImpl(IloDecisionServiceProfile profile, SolveProcessesController optimActions) {
		_profile = profile;
		_solveProcesses = optimActions;
	}

	public boolean submitSolve(IloScenario scenario) {
		// The controller receives the internal scenario; its boolean result is returned as is.
		return _solveProcesses.submitSolve(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario));
	}

	public IloGoalsDesc getGoalSet() {
		return _profile.getGoalSet();
	}

	public boolean isSupportingRequirements() {
		return _profile.isSupportingRequirement();
	}

	public int getMonitorigCapacity() {
		return _profile.getMonitoringCapacity();
	}

	public IloOptimizationState getOptimizationState(IloScenario scenario) {
		return _solveProcesses.getOptimizationState(scenario);
	}

	public void submitGoalBoundsSearch(IloScenario scenario, String goalName,
			String ignoredPrority, int timeLimit, IloSelectionDescription selection) {
		// The goal name, priority, time limit and selection are forwarded without any range or
		// null check.
		_solveProcesses.submitGoalBoundsSearch(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), goalName,
				ignoredPrority, timeLimit, selection);
	}

	public boolean cancelOptimization(IloScenario scenario) {		
		// Unlike the submit methods, this passes the public scenario straight to the controller.
		return _solveProcesses.cancelWaitingSolveProcess(scenario);
	}
}
