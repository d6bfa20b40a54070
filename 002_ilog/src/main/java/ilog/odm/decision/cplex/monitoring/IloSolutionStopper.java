package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.decision.concert.monitoring.IloEnginePhaseListener;
import ilog.odm.decision.concert.monitoring.IloSolveAnywayCallback;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.scenario.monitor.IloEnginePhase;

import java.util.Collection;

/**
 * Stops the current run once the interrupter reports an accepted solution, and from then on
 * refuses phase 2. Phase 1 is never refused here, and engine phase changes are ignored.
 */
public class IloSolutionStopper implements IloSolveAnywayCallback,
		IloCplexControlCallback, IloSolvingCallback, IloEnginePhaseListener {

	/**
	 * Constructor.
	 * 
	 * @param interrupter
	 *            The object in charge of the interruption requests.
	 */
	IloSolutionStopper(IloSolvingInterrupter interrupter) {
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

		return true;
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
		// Stop the second phase once a solution has been accepted.
		return !_acceptSolution;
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

	IloSolvingInterrupter _interrupter;

	/**
	 * Set once by mustAbort and never cleared, so phase 2 stays refused for the life of this
	 * object.
	 */
	boolean _acceptSolution = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enginePhaseChanged(IloEnginePhase phase) {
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
		// Checked in every engine phase. The acceptance is reset when read, so one acceptance
		// gives one abort, while _acceptSolution keeps its effect on phase 2.
		if (_interrupter.isSolutionAccepted()) {
			_interrupter.resetSolutionAccepted(); 
			_acceptSolution = true;
			return true;
		}
	
		return false;
	}

}
