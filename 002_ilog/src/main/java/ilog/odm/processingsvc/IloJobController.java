package ilog.odm.processingsvc;

/**
 * Lets you access and control a job that is running inside a processing
 * service.
 * 
 * Use this interface to access the current state of the job and control it. A
 * job can be in one of the following states: ready, running, or completed.
 * Completed is a final state, from which no state change can appear.
 * 
 * @deprecated Replaced by {@link IloTaskController}.
 */
@Deprecated 
public interface IloJobController
{

    /**
     * Implicitly public static final. The states go READY, then RUNNING, then COMPLETED, and
     * COMPLETED is final. abort is asynchronous, so the state may still be RUNNING right after it
     * returns. waitForCompletion(0) waits until completion with no bound, so pass a positive
     * timeout when a bounded wait is needed.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Possible states during the life of a job in a processing service.
     */
    public static enum State
    {

        /**
         * The job status is ready: the job is not started.
         */
        READY,
        /**
         * The job status is running: the job has started processing the
         * request.
         */
        RUNNING,
        /**
         * The job status is completed: the job has completed the processing
         * of the request. In this status, no state change can occur on the job.
         */
        COMPLETED
    }

    /**
     * Add a {@link IloJobListener job listener} to this job controller.
     * 
     * @param jobListener the job listener to register
     */
    void addJobListener(IloJobListener jobListener);

    /**
     * Remove a {@link IloJobListener job listener} from this controller.
     * 
     * @param jobListener the job listener to remove
     */
    void removeJobListener(IloJobListener jobListener);

    /**
     * Removes all job listeners registered with this job controller.
     */
    void removeAllJobListeners();

    /**
     * Returns the current {@link State state} of the job.
     * 
     * @return the current {@link State state} of the job.
     */
    State getState();

    /**
     * Returns a string describing the current job execution phase.
     * 
     * @return the current job execution phase
     */
    String getCompletionPhase();

    /**
     * Returns the job completion level as a percentage.
     * 
     * @return the job completion level as a percentage
     */
    int getCompletionLevel();

    /**
     * Waits until the job reaches the {@link IloJobController.State#COMPLETED}
     * state. Waits for the defined <code>timeout</code> and then return, even
     * if the job is not in a completed state.
     * 
     * @param timeout the timeout, in milliseconds. If zero, waits until the job
     * completes
     * @throws InterruptedException if a {@link InterruptedException} exception
     * occurs during the waiting. For example, this could happen if the JVM is
     * shutdown.
     */
    void waitForCompletion(long timeout) throws InterruptedException;

    /**
     * Ask the job to abort its task and return the job inputs without modifying them.
     * The job will be completed.
     * This call is processed asynchronously. Use {@link IloJobController#waitForCompletion(long)} 
     * if you need to wait for completion.
     */
    void abort();

}
