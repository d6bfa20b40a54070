package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;

/**
 * Solving runtime callback.
 * 
 */
class IloInterruptionCallback implements IloSolvingCallback {

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            The CPLEX controller.
	 * @param interrupter
	 *            The object in charge of testing the interruption request.
	 * 
	 * @throws IllegalArgumentException if <code>interrupter</code> is <code>null</code>.
	 */
	public IloInterruptionCallback(IloCplexController source,IloSolvingInterrupter interrupter) {
		if (interrupter == null)
			throw new IllegalArgumentException("interrupter can't be null");
		// source is stored as given and may be null. Only interrupter is checked.
		_controller = source;
		_interrupter = interrupter;
	}

	/**
	 * Solving runtime callback.
	 * 
	 * @param state State of the current solution.
	 * 
	 * @return Always true, to continue the solving runtime.
	 */
	@Override
	public boolean main( IloCplexCallbackInfo state) {
		publishIntermediateResult(_controller, state.hasNewIncumbent());
		return true;
	}

	private final IloCplexController _controller;
	private final IloSolvingInterrupter _interrupter;

	
	void publishIntermediateResult(Object source, boolean newIncumbent) {

		// A new incumbent triggers interrupt() even when no interruption was requested. main still
		// returns true either way, so this callback never stops the solve itself.
		if (newIncumbent || _interrupter.isInterruptionRequired()) {
			try {
				_interrupter.interrupt();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
