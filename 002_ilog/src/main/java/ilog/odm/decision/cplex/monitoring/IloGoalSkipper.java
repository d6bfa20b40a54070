package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.decision.concert.monitoring.IloEnginePhaseListener;
import ilog.odm.decision.concert.monitoring.IloSolveAnywayCallback;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.scenario.monitor.IloEnginePhase;

import java.util.Collection;

/**
 * The class to handle "skip optimizing on goal" event.
 */
class IloGoalSkipper implements IloSolveAnywayCallback, IloEnginePhaseListener,
		IloCplexControlCallback, IloSolvingCallback {
	
	/**
	 * Constructor.
	 * 
	 * @param interrupter
	 *            The object in charge of the interruption requests.
	 */
	IloGoalSkipper(IloSolvingInterrupter interrupter) {
		_interrupter = interrupter;
	}

	/**
	 * Callback of solving phase 1.
	 * 
	 * @param model
	 *            The model name.
	 * @param maxRelaxablePriorityLevel
	 *            The maximum absolute relaxable priority level of the model.
	 * @param relaxblesRanges
	 *            The relaxable ranges.
	 * @param isHighestPriority
	 *            A boolean value indicating if the solution is of the highest
	 *            priority.
	 * @return True, to continue the solving process. False, to stop it.
	 */
	@Override
	public boolean onSearchFeasibleSolution(String model,
			IloPriority maxRelaxablePriorityLevel,
			Collection<?> relaxblesRanges, boolean isHighestPriority) {

		// Reads the request without clearing it, so a pending skip-goal request refuses phase 1 in
		// any engine phase.
		return !_interrupter.isSkippingGoal();
	}

	/**
	 * Callback of solving phase 2.
	 * 
	 * @param model
	 *            The model name.
	 * @param maxRelaxablePriorityLevel
	 *            The maximum absolute relaxable priority level of the model.
	 * @return True to continue the solving process. Else, to stop it.
	 */
	@Override
	public boolean onSearchOptimalSolution(String model,
			IloPriority maxRelaxablePriorityLevel) {
		// Never stop the second phase.
		return true;
	}

	/**
	 * Solving runtime callback.
	 * 
	 * @param state
	 *            State of the current solution.
	 * @return True, to continue the solving runtime. False, to stop it.
	 */
	@Override
	public boolean main(IloCplexCallbackInfo state) {
		return !mustAbort();
	}

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloSolvingInterrupter _interrupter;

	/**
	 * Starts false, so until a phase notification arrives a pending request is never cleared.
	 */
	boolean _isOptimizing = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enginePhaseChanged(IloEnginePhase phase) {
		// Exact, lower-case match on "optimizing". Any other phase name turns clearing off.
		_isOptimizing = phase.getName().equals("optimizing");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onBuildModel(String modelingType, String model,
			String label) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onPublishSolution(String publicationType, String model,
			String label) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean mustAbort() {

		// Aborts in every phase while the request is pending, so the same request keeps stopping
		// each run until one happens during the optimizing phase.
		if (_interrupter.isSkippingGoal()) {
			if (_isOptimizing) { // the request is only cleared in the optimizing phase
				_interrupter.resetSkipGoal();
			}

			return true;
		}

		return false;
	}

}
