package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.decision.concert.monitoring.IloEnginePhaseListener;
import ilog.odm.decision.concert.monitoring.IloSolveAnywayCallback;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.scenario.monitor.IloEnginePhase;

import java.util.Collection;

/**
 * Lets a pending "skip relaxing phase" request stop the run, but only while the engine phase is
 * "MinRelaxation". Once a request has been honoured, every later phase 1 callback refuses to
 * continue.
 */
public class IloFirstPhaseSkipper
implements IloSolveAnywayCallback, IloSolvingCallback,
		IloCplexControlCallback, IloEnginePhaseListener {

	/**
	 * Constructor.
	 * 
	 * @param interrupter
	 *            The object in charge of the interruption requests.
	 */
	IloFirstPhaseSkipper(IloSolvingInterrupter interrupter) {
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

		// _skipFirstPhase is never cleared here, so after one honoured request this returns false
		// for the rest of this object's life.
		return !_skipFirstPhase;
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

	IloSolvingInterrupter _interrupter;

	boolean _isEnable = false;

	boolean _skipFirstPhase = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enginePhaseChanged(IloEnginePhase phase) {
		// Exact, case-sensitive name match. Any other phase disables the skipper until
		// "MinRelaxation" is reported again.
		_isEnable = phase.getName().equals("MinRelaxation");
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
		if (_isEnable) {
			// The request is reset as soon as it is acted on, so one request causes one abort. A
			// request made outside MinRelaxation stays pending.
			if (_interrupter.isSkippingRelaxingPhase()) {
				_interrupter.resetSkippingRelaxingPhase(); 
				_skipFirstPhase = true;
				return true;
			}
		}

		return false;
	}

}
