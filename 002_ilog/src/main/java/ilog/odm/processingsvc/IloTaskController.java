package ilog.odm.processingsvc;

import ilog.odm.config.dpc.IloTaskConfig;

/**
 * A controller for managing tasks.
 * 
 * The task controller is the main interface to communicate and control a
 * submitted task. It can be used to access task execution data.
 * 
 * While the task is running, the {@link #getTaskState()} method can be used to
 * get the state of the task.
 * 
 * @see IloJobController
 * 
 */
public interface IloTaskController extends IloJobController {
	/**
	 * Hides any same-named field inherited from IloJobController, so unqualified references in
	 * this interface resolve here.
	 */
	static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Returns the processing service for which the task is submitted.
	 * @return The processing service for which the task is submitted
	 */
	public IloProcessingService getProcessingService();

	/**
	 * Returns the execution scope the task is submitted to.
	 * @return The execution scope the task is submitted to
	 */
	public IloExecutionScope getExecutionScope();

	/**
	 * Returns the configuration setting for this task, or <code>null</code> if
	 * this implementation does not support dynamic configuration.
	 * 
	 * @return The configuration for this task, or null if dynamic configuration
	 *         is not supported.
	 */
	public IloTaskConfig getConfig();

	/**
	 * Provides a view onto the inputs and outputs of this task.
	 * 
	 * Depending on the implementation, the information provided by this object
	 * might vary. Common information includes properties such as timing
	 * information, status of the task, and task input data.
	 * 
	 * After successful completion, the inputOutput also provides access to the
	 * output data if a solution is available.
	 * 
	 * @return A view object providing access to task data at run time.
	 */
	public IloTaskInputOutput getInputOutput();

	/**
	 * Returns the data modified by the last submission of this task.
	 * 
	 * @see #getInputOutput()
	 */
	public IloTaskInputOutput getParent();

	/**
	 * Sets the data modified by the last execution of this task.
	 * 
	 * @see #getInputOutput()
	 */
	public void setParent(IloTaskInputOutput parent);

	/**
	 * Adds a task listener which will be notified when the execution of the task
	 * changes state.
	 */
	public void addTaskListener(IloTaskListener l);

	/**
	 * Removes a task listener that was previously added.
	 */
	public void removeTaskListener(IloTaskListener l);

	/**
	 * Removes all task listeners that have been registered on this task
	 * controller.
	 */
	public void removeAllTaskListeners();

	/**
	 * The overall state of the task.
	 * 
	 * @see #getTaskState()
	 */
	public enum TaskState {
		/**
		 * The task has just been created and has not been submitted yet.
		 */
		NOT_SUBMITTED,
		/**
		 * The task is somewhere between submission and execution. It may be
		 * currently accepted by the processing service, waiting in a queue or
		 * preparing for execution.
		 */
		READY,
		/**
		 * The task is currently being executed.
		 */
		RUNNING,
		/**
		 * The task has completed its execution (successfully or not).
		 */
		COMPLETED
	}

	/**
	 * Gets the overall state of the task.
	 * 
	 * The state of a task simply indicates if the task has been submitted, is
	 * currently being executed or has completed its execution.
	 * 
	 * To determine the result of the task's execution (success, failure, etc),
	 * use the inputOutput returned by {@link #getInputOutput()}.
	 * 
	 * @return The overall state of the task, as an enum of type
	 *         {@link ilog.odm.processingsvc.IloTaskController.TaskState
	 *         IloTaskController.TaskState}.
	 */
	public TaskState getTaskState();

	/**
	 * Redeclared with the same signature as the IloJobController method; no contract is added
	 * here.
	 */
	@Override
	public String getCompletionPhase();

	/**
	 * The level is a plain int. IloTaskCompletionEvent reports completion as a percentage within
	 * the current phase, but nothing here ties this value to that range.
	 */
	@Override
	public int getCompletionLevel();

	/**
	 * Waits using the given timeout. An interrupt ends the wait with InterruptedException; a
	 * caller that catches it should restore the thread's interrupt status.
	 */
	@Override
	public void waitForCompletion(long timeout) throws InterruptedException;

	/**
	 * Returning from abort does not mean the task has finished. As IloSolveTaskController notes, a
	 * solve may take an indefinite time to reach COMPLETED afterwards, so check getTaskState or
	 * wait for completion.
	 */
	@Override
	public void abort();

}
