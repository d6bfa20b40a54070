package ilog.odm.processingsvc;

import java.util.Date;
import java.util.Map;

/**
 * A viewer for input/output data in a task.
 * 
 * Depending on the actual implementation, the object returned may have a richer
 * interface than the base one. User should check the documentation of the
 * particular implementations they are interested in, for additional features.
 * 
 * @see IloJobInputOutput
 * @see IloSolveInputOutput
 * 
 */
public interface IloTaskInputOutput extends IloJobInputOutput {
	/**
	 * Hides any same-named inherited field. IloSolveInputOutput in turn hides this one with its
	 * own declaration.
	 */
	static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Gets the length of the last job's execution.
	 * 
	 * @return The duration of the most recent execution of the job, or -1 if the
	 *         job was not executed yet.
	 * @throws IloNoResultException
	 *           if the last execution of the job was cancelled
	 */
	@Override
	public long getLastExecutionDuration() throws IloNoResultException;

	/**
	 * Checks if the last job's execution has been run.
	 * 
	 * Result of the job is available after it has been executed. This method is
	 * typically used to indicate if it is safe to wait for the execution to be
	 * completed, by checking the return value of the `isSuccess()` method or the
	 * completion phase.
	 * 
	 * @return True if the job's execution has been run, i.e., if the job
	 *         completion phase has been set.
	 */
	@Override
	public boolean isExecutionResultAvailable();

	/**
	 * Checks if the last job's execution was cancelled.
	 * 
	 * @return True if the job was cancelled, False otherwise
	 */
	@Override
	public boolean wasLastExecutionCanceled();

	/**
	 * Gets the start date of the last execution of the job.
	 * 
	 * @return The start date of the last execution of the job.
	 * @throws IloNoResultException
	 *           If the job's execution has not started yet.
	 */
	@Override
	public Date getLastExecutionStartDate() throws IloNoResultException;

	/**
	 * Gets the end date of the last execution of the job.
	 * 
	 * @return The end date of the last execution of the job.
	 * @throws IloNoResultException
	 *           If the execution of the job has not finished.
	 */
	@Override
	public Date getLastExecutionEndDate() throws IloNoResultException;

	/**
	 * Indicates whether the last execution of the job is successful.
	 * 
	 * @return True if last execution was successful, False otherwise
	 * @throws IloNoResultException
	 *           If the execution has not started.
	 * @throws IloInProgressException
	 *           If the execution has not finished.
	 */
	@Override
	public boolean isSuccess() throws IloNoResultException, IloInProgressException;

	/**
	 * Declares IloNoResultException, which the neighbouring methods raise when no execution has
	 * started or finished. Callers must handle a missing result here as well.
	 */
	@Override
	public boolean isLastExecutionResultUpToDate() throws IloNoResultException;

	/**
	 * Returns the controller associated with the task from which this
	 * IloTaskInputOutput object was obtained.
	 */
	public IloTaskController getTaskController();

	/**
	 * Accessor representing runtime parameters as a name/value map.
	 * 
	 * @return A map containing parameters values of the task.
	 */
	public Map<String, String> getRuntimeParameters();
}
