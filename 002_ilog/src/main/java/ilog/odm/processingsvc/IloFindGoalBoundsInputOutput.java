package ilog.odm.processingsvc;

/**
 * The inputs and outputs interface for {@link IloFindGoalBoundsTaskController}.
 * 
 * This interface gives access to:
 * <ol>
 * <li>Inputs of the task: 
 * <ul>
 * <li>The goal name to extremize.
 * <li>The priority at which the extremization of the goal is done. All goals with priorities strictly
 * lower than this priority value are ignored during this execution.
 * <li>The maximum time limit for each engine run. The task
 * value is repeated for multi-criteria optimization.
 * </ul>
 * <li>Outputs of the task:
 * <ul>
 * <li>The best goal value over multiple feasible solutions (with respect to the considered goal).
 * <li>The worst goal value over multiple feasible solutions (with respect to the considered goal).
 * </ul>
 * </ol>
 * <b>Notes:</b>
 * <ul>
 * <li>The inputs are reset when execution is finished, and a new {@link IloTaskController}
 * is created when you submit a new execution.
 * <li>The outputs correspond to the last execution and are reset and updated only
 * when a new solution is found. Thus, they can be accessed even if there is
 * no feasible solution found yet.
 * </ul>
 * 
 */
public interface IloFindGoalBoundsInputOutput extends IloTaskInputOutput
{

    /**
     * The time limit is in milliseconds and applies to each engine run. A negative value means no
     * limit, and 0 means an immediate timeout. For example, 30000 allows 30 seconds per run, and
     * that allowance is repeated for each run of a multi-criteria optimization. Setting the ignore
     * priority to null disables it. With a non-null priority, goals strictly below it are ignored:
     * with MEDIUM, a LOW goal is dropped and a MEDIUM goal is kept. The best and worst values are
     * 0 when the goal is not defined, so 0 alone does not prove a result. Both values throw
     * IloInProgressException before execution starts and IloNoResultException when no feasible
     * solution was found. The optimality tests return false when there is no goal or the goal is
     * unbounded. The inputs reset after each execution, and a new submission gets a new
     * controller.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Returns the goal name.
     * 
     * @return goal name, may be <code>null</code>
     */
    String getGoalId();

     /**
     * Returns the task strategy indicating which priority
     * levels of goals to ignore.
     * 
     * @return task strategy indicating which priority
     *         levels of goals to ignore
     */
    IloPriority getGoalBoundIgnorePriority();
    
    /**
     * Sets the strategy indicating which priority
     * levels of goals to ignore. Set it to non-<code>null</code>
     * value to enable its evaluation for each engine run.
     * 
     * @param priority the priority level below which goals are ignored
     */
    void setGoalBoundIgnorePriority(IloPriority priority);

    /**
     * Returns the best value of the goal or 0 if the goal is not
     * defined.
     * 
     * @return best value of the goal or 0 if the goal is not
     * defined
     * @throws IloInProgressException when execution was not started
     * @throws IloNoResultException when execution was finished without feasible solution
     * 
     */
    double getBestGoalValue() throws IloNoResultException, IloInProgressException;
    
    /**
     * Tests if the feasible goal value (returned by
     * {@link #getBestGoalValue()}) is optimal. If no goal to extremize
     * or goal to extremize is unbounded, then this method returns
     * false. If the task does not find a feasible solution
     * (such as when it is aborted before any feasible solution is found),
     * <code>IloNoResultException</code> is thrown.
     *
     * @return boolean value <code>true</code> if there is an objective
     *          to extremize, its value is bounded and the goal is optimal.
     * @throws IloInProgressException when execution was not started
     * @throws IloNoResultException when execution was finished without feasible solution
     */
    boolean isBestGoalValueOptimal() throws IloNoResultException, IloInProgressException;
        
    /**
     * Returns the worst value of the goal or 0 if the goal is not
     * defined.
     * 
     * @return worst value of the goal or 0 if the goal is not
     * defined
     * 
     * @throws IloInProgressException when execution was not started
     * @throws IloNoResultException when execution was finished without feasible solution
     */    
    double getWorstGoalValue() throws IloNoResultException, IloInProgressException;

    /**
     * Tests if the worst goal value (returned by
     * {@link #getWorstGoalValue()}) is optimal. If no goal to extremize
     * or goal to extremize is unbounded, then this method returns
     * false. If the task does not find a feasible solution
     * (such as when it is aborted before any feasible solution is found),
     * <code>IloNoResultException</code> is thrown.
     *
     * @return boolean value <code>true</code> if there is an objective
     *          to extremize, its value is bounded and the goal is optimal.
     * @throws IloInProgressException when execution was not started
     * @throws IloNoResultException when execution was finished without feasible solution
     */
   boolean isWorstGoalValueOptimal() throws IloNoResultException, IloInProgressException;

    /**
     * Gets the time limit of execution in milliseconds.
     * 
     * If it is set to any negative value, then the time limit is interpreted as no constraint.
     * If the value of the time limit is 0, it means immediate timeout.
     * 
     * @return time limit of execution in milliseconds
     */
    long getTimeLimit();

    /**
     * Sets the time limit of execution in milliseconds.
     * 
     * If it is set to any negative value, then the time limit is interpreted as no constraint.
     * If the value of the time limit is 0, it means immediate timeout.
     * 
     * @param timeLimit time limit of execution in milliseconds
     */
    void setTimeLimit(long timeLimit);

    /**
     * Sets the goal to optimize.
     * 
     * @param goalId goal identification
     */    
    void setGoalId(String goalId);
}
