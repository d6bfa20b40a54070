package ilog.odm.processingsvc;

/**
 * Client-side interface for interacting and configuring find goal bounds task. 
 * 
 * Inherits {@link IloTaskController} behavior such as:<ul>
 * <li>Request execution abort.
 * <li>Wait until execution completes.
 * <li>Get current completion phase and percentage level.
 * </ul> 
 * 
 * Find goal bounds task:
 * This task is used to find an approximation of the optimum bounds for a
 * user-defined objective (goal). It performs multiple engine invocations
 * each time it finds a new feasible solution for the application with an objective value
 * better than the previous solution.
 * <p>
 * The default values of this task inputs are defined during the controller initialization.
 * The default values come either from task customization or from processing service configuration.
 * These values are the initial values for the inputs.
 * You can change these values until you submit the task controller.
 * This controller becomes live when you submit it to the processing service.
 * <p>
 * To configure the task inputs values, use the {@link IloFindGoalBoundsInputOutput} returned by {@link #getInputOutput()}.
 * Using this interface, you set the values of:<ul>
 * <li>the time limit for each engine run, the total times is repeated for multi-criteria optimization,
 * <li>the goal name to extremize.
 * </ul>
 * <p>
 * Once a controller is created, you can:<ul>
 * <li>Start the task setting the goal to extremize.
 * This task can be started only once.
 * <li>Accept a feasible point found, when it is better than the previous one but keeps on extremizing the goal
 * using {@link #acceptCurrentSolution()}.
 * <li>Abort the execution. This action is available through the inherited {@link IloTaskController} interface.
 * <li>Get the inputs of the task using {@link #getInputOutput()}. The object returned is also used to access task outputs.
 * <li>Wait for the execution to complete for a given period of time. This
 * action is available through the {@link IloTaskController} interface methods.
 * </ul>
 * 
 */
public interface IloFindGoalBoundsTaskController extends
        IloTaskController {

    /**
     * Implicitly public static final. The task can be started only once. acceptCurrentSolution is
     * asynchronous, so the outputs may not reflect it when the call returns. Any further
     * interaction requires hasFeasibleSolution to be true, so check it first. The inputs can be
     * changed until the controller is submitted, and getInputOutput never returns null.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Accepts the improved feasible point found during the execution.
     * The task will continue extremizing the input goal with the only constraint it keeps objective value defined
     * during previous execution.
     * 
     * Note that the call is asynchronous.
     */
    void acceptCurrentSolution();
    
    /**
     * Tests if the task that is controlled by this controller has found a feasible solution. 
     * 
     * Further interaction is only possible if feasible solution exists.
     * 
     * @return <code>true</code> if the search performed during task has found a feasible
     * solution
     */
    boolean hasFeasibleSolution();
    
    /**
     * Returns the input and output parameters for the task.
     * 
     * @return the input and output parameters. The returned object will not be
     *         <code>null</code>.
     */
    IloFindGoalBoundsInputOutput getInputOutput();
}
