package ilog.odm.processingsvc;

import ilog.odm.datasvc.IloUser;

/**
 * The interface for access facets of the execution scope.  
 */

public interface IloExecutionScope
{

    /**
     * Each of the three lock queries looks at the scenarios used by the task behind the given
     * controller. getLockOwner returns null both when no lock is held and when more than one user
     * holds a lock, so null does not tell those cases apart. While the task runs, isLockedByMe is
     * always true, because the inputs are locked during initialization.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Returns the {@link IloProcessingService} which created the execution scope.
     * 
     * @return the {@link IloProcessingService} which created the execution scope.
     */
    IloProcessingService getProcessingService();
    
    /**
     * Tests whether one scenario used for execution by the task associated with <code>job</code> 
     * is locked by another user.
     * @param job 
     * @return true if one scenario used for execution by the task associated with <code>job</code>
     * is locked by another user
     */
    boolean isLockedByAnotherUser(IloTaskController job);

    /**
     * Tests whether one scenario used for execution by the task associated with <code>job</code> 
     * is locked by the owner of the execution scope.<p> 
     * <b>Notes:</b> because the inputs scenarios are locked during initialization, this method will
     * always return <code>true</code> when called while the task is running.
     * @param job
     * @return true if one scenario used for execution by the task associated with <code>job</code>
     * is locked by the owner of the execution scope 
     */
    boolean isLockedByMe(IloTaskController job);

    /**
     * Returns the lock owner of a scenario used for execution by the task associated with <code>job</code>
     * or <code>null</code> if no lock or not unique lock holder.<p>
     * <b>Note:</b> this method is computationally expensive, use sparingly.
     * @param job
     * @return lock owner of a scenario used for execution by the task associated with <code>job</code>
     * or <code>null</code> if no lock or not unique lock holder.
     */
    IloUser getLockOwner(IloTaskController job);    
}
