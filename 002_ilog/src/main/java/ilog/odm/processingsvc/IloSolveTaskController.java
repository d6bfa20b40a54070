package ilog.odm.processingsvc;

/**
 * A controller for a Solve Task.
 * 
 * Extends the basic IloTaskController interface by adding solve specific information
 * and control. It is returned by the Solve Service and can be used to
 * communicate with and to control the solver while it is running.
 * <p>
 * While the solve job is running, the <code>getInputOutput()</code> method can
 * be used to get the progress and estimated duration of the solve, and the
 * <code>abort()</code> method can be used to stop it.
 * <p>
 * If the solve is completed normally and an optimal or feasible solution has
 * been found, the <code>getInputOutput()</code> method can be used to get more
 * information about the solution itself.
 * <p>
 * Note: An indefinite amount of time may pass before a running solve job goes
 * into state COMPLETED after an abort operation on the job's task controller.
 * This is due to the fact that an optimizer, while tied to the job execution
 * life-cycle, may not return to the code until later.
 * 
 * @see IloTaskController
 * @see IloJobController
 * @see IloSolveInputOutput
 */
@SuppressWarnings("deprecation")
public interface IloSolveTaskController extends IloTaskController, IloSolveJobController {
	
	static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Accepts the current solution.
	 * 
	 * This method can be called by the user to accept the current solution while
	 * the solve is running. It can be used, for example, to interactively
	 * terminate a solving process, that has produced a solution which is deemed
	 * good enough.
	 * <p>
	 * Calling this method will cause the <code>ExecutionAccepted</code> event to
	 * be fired.
	 * <p>
	 * <b>Note:</b> The solve job will not stop until the optimizer notices that a
	 * solution has been accepted. Often this entails the current optimization
	 * phase to be completed before terminating.
	 * 
	 */
	@Override
	void acceptCurrentSolution();

	/**
	 * Checks if the solution represented by this solution object is feasible.
	 * 
	 * This method may be called while the solve is in progress to check the
	 * presence of a feasible solution. If the solve job has already been
	 * completed, then this property is also available as a field from the
	 * <code>IloSolveInputOutput</code> object obtained through the
	 * <code>getInputOutput()</code> method.
	 * 
	 * @return true if the current solution returned by the solve is feasible,
	 *         false otherwise
	 */
	@Override
	boolean hasFeasibleSolution();

	/**
	 * Provides the current objective value for the current best solution to the
	 * optimizer.
	 * 
	 * @return the current objective value, if there is any feasible solution to
	 *         the problem.
	 * 
	 */
	@Override
	double getCurrentObjective();

	/**
	 * Provides a view/control API that is specific to Solve Jobs.
	 * The object returned is an implementation of the {@link IloSolveInputOutput} interface.
	 * It provides task inputs/outputs, including:
	 * <ul>
	 *  <li>Solve execution parameters
	 *  <li>Current progress of the Solve
	 *  After successful completion, a solver status and the description of a solution, if set
	 * </ul>
	 * @return A view object providing inputs/outputs specific to tasks.
	 */
	
	IloSolveInputOutput getInputOutput();

}
