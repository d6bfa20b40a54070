package ilog.odm.service.solvequeue;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;

import java.util.concurrent.TimeoutException;

/*
 * This interface gives access to a task that is running on a service and not implemented in this solve queue.
 *
 */
public interface RunningOptimTaskInteractor {
    String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
        
    /**
     * Adds an observer to this task, that will be notified every time the task
     * receives progress update from the engine(s) that it is running on.
     * @param observer
     */
    public void addOptimProgressObserver(OptimProgressObserver observer);

    /**
     * Stops notifications to an observer that was added with addOptimProgressObserver.
     */
    public void removeOptimProgressObserver(OptimProgressObserver observer);
    /**
     * Gets the last progress update received for this optimization task. 
     * @return the last progress update or null if no update was received for this task yet.
     */
    public OptimProgressUpdate getLastOptimProgressUpdate();
    
    /**
     * Gets the engine phase, first-solve or relaxations, currently optimized by this task.
     */
    public IloEnginePhase getCurrentEnginePhase();
    
    /**
     * Aborts the task on the remote execution service.
     */
    public void abort();
    
    /**
     * Signals to the execution service that the currently running optimization must produce its solution and stop. 
     */
    public void acceptCurrentSolution();
        
    /**
     * Awaits task end for specified number of milliseconds.
     * Returns immediately if task has already completed. Throws an exception if total waiting time exceeds specified 
     * time out.
     */
    public void awaitTaskCompletion(long millis) throws InterruptedException, TimeoutException;

    /**
     * Indicates whether this running optimization task has been aborted with {@link #abort()}. 
     */
    public boolean isAborted();
    
    /**
     * Scenario this running task optimizes. It can be used to match the interactor with queue
     * entries or solve states.
     */
    public IloScenario getScenario();

}
