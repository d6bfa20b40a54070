package ilog.odm.processingsvc;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.internal.IloJobIssuesReport;

import java.util.Date;

/**
 * Access input and output parameters of a job that is processed by a
 * processing service.
 * 
 * Job input and output parameters are accessible
 * once the associated job is in progress : to avoid any synchronization issue,
 * it is recommended to use a {@link IloJobController} to access to these
 * parameters because it provides a consistent way to access to the job status.
 * <p>
 * Inputs and outputs parameters are reset to default value when a new job
 * associated with a new {@link IloJobController} is started.
 * </p>
 * 
 * @see IloJobController
 * @see IloJobInputOutput#isExecutionResultAvailable()
 * 
 * @deprecated Replaced by {@link IloTaskInputOutput}.
 */
@Deprecated 
public interface IloJobInputOutput
{

    /**
     * Implicitly public static final. Check isExecutionResultAvailable, and then
     * wasLastExecutionCanceled, before reading outputs. Otherwise isSuccess throws
     * IloNoResultException, and it throws IloInProgressException while the job runs. The start and
     * end dates may be null even when no exception is thrown. The duration is wall-clock time in
     * milliseconds: a run lasting two and a half seconds reports 2500, whatever CPU time it used.
     * The outputs are shared by all jobs on the same scenario, so use
     * isLastExecutionResultUpToDate to detect when another job has overwritten them. clearOutputs
     * throws until the job is completed.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    //
    // INPUTS
    //

    /**
     * Returns the {@link IloScenario} that is modified by this job.
     * @return the {@link IloScenario} that is modified by this job.
     */
    @Deprecated
    IloScenario getScenario();
    
    /**
     * Get the job identifier.
     * @return the job identifier.
     */
    String getJobId();

    /**
     * Set the job identifier.
     * @param jobId the job identifier.
     */
    void setJobId(String jobId);

    //
    // OUTPUTS
    //

    /**
     * Gets the duration (in milliseconds) of the last execution of this job.
     * This is the real time spent by the processing of the job, not the CPU time.
     * 
     * @return the duration (in milliseconds) of the last execution of this job.
     * @throws IloNoResultException if no execution result to access.
     */
    long getLastExecutionDuration() throws IloNoResultException;

    /**
     * Checks whether an execution result among the last result of a given job is available and can be accessed.
     * Note: an execution result might not be available, even after the job completes. For example, an OPL engine run may
     * throw an execution and as a result, no outputs can be read.
     * You can check whether the last execution was canceled by the user, using the
     * {@link IloJobInputOutput#wasLastExecutionCanceled()} method.
     * @return <code>true</code> if results are available, <code>false</code> otherwise.
     * @see IloJobInputOutput#wasLastExecutionCanceled()
     */
    boolean isExecutionResultAvailable();

    /**
     * Indicates whether the last execution of the associated job was explicitly canceled by a user.
     * In that case, {@link IloJobController#abort()} has been called.
     * @return <code>true</code> if the last execution of the associated job was explicitly canceled by a user,
     * <code>false</code> otherwise.
     */
    boolean wasLastExecutionCanceled();

    /**
     * Gets the starting date and time of the last job run.
     * 
     * @return the starting date and time of the last job run. The returned
     *         object might be null.
     * @throws IloNoResultException if no execution was launched
     */
    Date getLastExecutionStartDate() throws IloNoResultException;

    /**
     * Gets the ending date and time of the last job run.
     * 
     * @return the ending date and time of the last job run. The returned object
     *         might be null.
     * @throws IloNoResultException if no execution was launched
     */
    Date getLastExecutionEndDate() throws IloNoResultException;
    
    /**
     * Indicates whether the last job run was successful.
     * In the case there is no execution result available , ie {@link IloJobInputOutput#isExecutionResultAvailable()}
     * returns <code>false</code>, then this call will throw an exception of type {@link IloNoResultException}.
     * 
     * @return <code>true</code> if the last job run was successful. 
     * @throws IloInProgressException if called while the job controller is running.
     * @throws IloNoResultException if no execution was launched, or execution was canceled.
     * @see IloJobInputOutput#isExecutionResultAvailable()
     * @see IloJobInputOutput#wasLastExecutionCanceled()
     */
    boolean isSuccess() throws IloNoResultException, IloInProgressException;

    /**
     * Clears the inputs and outputs of the last job of this controller and
     * resets them to their default values.
     * 
     * Note that if the scenario you are accessing (see
     * {@link #getScenario()}) was modified by another
     * job (for example, a job you submitted using an other job controller), its data will be reset to its default values without a call to
     * this method.
     * 
     * @throws IloInProgressException if the job is not completed
     */
    void clearOutputs() throws IloInProgressException;
    
    /**
     * Determines if the outputs of the current job have been modified by another job.
     * Inputs and outputs of a given job are shared between all jobs on the same {@link IloScenario}. 
     * This API is provided as a convenience to determine when the outputs value of the current job have been changed by
     * another job operating on the same {@link IloScenario}.
     * 
     * @return <code>true</code> if the outputs has not been modified by another job, <code>false</code> otherwise.
     * @throws IloNoResultException if no execution result to access.
     */
    boolean isLastExecutionResultUpToDate() throws IloNoResultException;
    
    /**
     * Provides details about why the previous execution failed.
     * 
     * See {@link IloJobIssuesReport} for details on
     * the expected semantic of the returned object.
     * 
     * @return {@link IloJobIssuesReport}
     */
    IloJobIssuesReport getLastExecutionIssuesReport();

}
