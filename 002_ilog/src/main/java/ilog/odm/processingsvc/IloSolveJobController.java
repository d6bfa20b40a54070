package ilog.odm.processingsvc;

/**
 * This interface provides generic operations that are useful to control solve
 * jobs, such as cancelling a solve or getting information about feasibility and
 * optimality.
 * 
 * The controller is returned by the IloSolverService and can be used to
 * communicate with and to control the solver while it is running.
 * 
 * While the solve job is running, the <code>getInputOutput()</code> method can
 * be used to get the progress and estimated duration of the solve, and the
 * <code>abort()</code> method can be used to stop it.
 * 
 * If the solve is completed normally and an optimal or feasible solution has
 * been found, the <code>getInputOutput()</code> method can be used to get more
 * information about the solution itself.
 * 
 * @see IloJobController
 * @see IloSolveInputOutput
 * @deprecated Specific Job Controllers are deprecated in favor of Task
 *             Controller, since the {@link IloTaskController} interface offers
 *             both Job and Task control as well as Solve control.
 */
@Deprecated
public interface IloSolveJobController extends IloJobController {
	/**
	 * Redeclared so the name has a single meaning within this interface. IloSolveTaskController
	 * inherits this field together with IloTaskController's field of the same name, and redeclares
	 * its own to keep references unambiguous.
	 */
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
	public void acceptCurrentSolution();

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
	public boolean hasFeasibleSolution();

	/**
	 * Provides the current objective value for the current best solution to the
	 * optimizer.
	 * 
	 * @return the current objective value, if there is any feasible solution to
	 *         the problem
	 */
	public double getCurrentObjective();

}
