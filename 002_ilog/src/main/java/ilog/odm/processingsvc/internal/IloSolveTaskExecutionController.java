package ilog.odm.processingsvc.internal;

/**
 * Interface implemented by the generated controller for the SolveTask.
 * 
 */
public interface IloSolveTaskExecutionController extends IloTaskExecutionController {

	/**
	 * This field is implicitly static and final. getInputOutput keeps the public solve type;
	 * IloSolveInputOutput.As.internal converts it when the internal rule-tree methods are needed.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Accept the current solution.
	 * 
	 * @throws IloIllegalStateException
	 *             if running or if no feasible solution exists
	 */
	void acceptCurrentSolution();

	/**
	 * Returns true if a solution has been found or if a solution has been set
	 * locally.
	 * 
	 * @return true if a solution is available.
	 * 
	 * @throws IloIllegalStateException
	 *             if running
	 */
	boolean hasFeasibleSolution();
	
	/**
	 * Returns the best solution objective value known so far.
	 * 
	 * @return the best solution objective value known so far
	 * 
	 * @throws IloIllegalStateException
	 *             if no feasible solution exists
	 */
	double getCurrentObjective();
	
	/**
	 * Returns the task input / output.
	 * 
	 */
	ilog.odm.processingsvc.IloSolveInputOutput getInputOutput();
	
	/**
	 * Implement actual solve relaxation logic.
	 */
	void skipRelaxationMinimization();
	
	/**
	 * Implement actual solve relaxation logic.
	 */
	void nextRelaxationPriority();

}
