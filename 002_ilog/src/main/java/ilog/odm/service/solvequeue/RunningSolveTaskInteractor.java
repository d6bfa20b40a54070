package ilog.odm.service.solvequeue;

/**
 * Interactor for a running solve task. It adds control over the relaxation steps.
 */
public interface RunningSolveTaskInteractor extends RunningOptimTaskInteractor {
	String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	/**
	 * Asks the execution service running this task to move on to the next relaxation priority, if any.
	 */

	public void nextRelaxationPriority();
	/**
	 * Skips the minimization of the relaxation for the current relaxation if in relaxation minimization.
	 */
	public void skipRelaxationMinimization();
	
	
}
