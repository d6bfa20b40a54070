package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.concert.monitoring.IloEnginePhaseListener;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.scenario.monitor.IloEnginePhase;

/**
 * The class to handle "skip relax priorities" event.
 */
class IloRelaxPriortySkipper implements IloEnginePhaseListener,
		IloCplexControlCallback, IloSolvingCallback {

	/**
	 * Constructor.
	 * 
	 * @param interrupter
	 *            The object in charge of the interruption requests.
	 */
	IloRelaxPriortySkipper(IloSolvingInterrupter interrupter) {
		_interrupter = interrupter;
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

	private boolean _isEnable = false;

	private final IloSolvingInterrupter _interrupter;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enginePhaseChanged(IloEnginePhase phase) {
		// Only the phase named exactly "firstSolution" enables the skipper. Every other phase
		// disables it.
		_isEnable = phase.getName().equals("firstSolution");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean mustAbort() {
		if (_isEnable) {
			// The request is consumed when honoured, so it gives one abort. A request made in
			// another phase stays pending until "firstSolution".
			if (_interrupter.isSkippingRelaxationPriority()) {
				_interrupter.resetSkippingRelaxationPriority();
				return true;
			}
		}

		return false;
	}

}
