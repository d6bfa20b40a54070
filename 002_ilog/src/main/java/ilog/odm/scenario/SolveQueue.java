package ilog.odm.scenario;

import ilog.odm.datasvc.IloUser;
import ilog.odm.processingsvc.IloJobInputOutput;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.service.solvequeue.OptimizationTaskType;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.odm.service.solvequeue.SolveQueueObserver;

/**
 * A solving queue that the scenario solving service can share.
 */
public interface SolveQueue {
  /**
   * The per-scenario queries act on that scenario's waiting or running task. Where documented,
   * they return null or false when there is no such task.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";


    /**
     * Shuts down the solve queue now.
     */
    void shutdownNow();

    /**
     * Blocks until the optimization task for the specified scenario is not present
     * within the solve queue any more.
     * 
     * @param sc the scenario that will have to complete its optimization task
     * @param timeout the maximum number of milliseconds to wait
     */
    void awaitTaskCompletion(ilog.odm.datasvc.IloScenario sc, long timeout) throws InterruptedException;

    void addObserver(SolveQueueObserver observer);

    void removeObserver(SolveQueueObserver observer);

    /**
     * Cancels a waiting (not running) task for the specified scenario.
     * 
     * @param sc the scenario whose waiting task is cancelled
     * 
     * @return true if there was a waiting task for this scenario that could be
     *         cancelled, false otherwise
     */
    boolean cancelWaitingTask(ilog.odm.datasvc.IloScenario sc);


    /**
     * Returns an interactor through which the currently running optimization
     * task for the specified scenario can be requested to cancel and monitored for
     * its goals and progress.
     * 
     * @param sc the scenario whose running task is queried
     * 
     * @return the interactor for the currently running task, or null if there
     *         is no running task for this scenario
     */
    RunningOptimTaskInteractor getRunningTaskInteractor(ilog.odm.datasvc.IloScenario sc);

    /**
     * Get a readable name for a waiting or running task for a scenario.
     * 
     * @param sc the scenario whose task is queried
     * 
     * @return a task name, or null if no task
     */
    String getTaskName(ilog.odm.datasvc.IloScenario sc);

  boolean submit(IloJobInputOutput jobIO);

  int getCountOfTasksToCompleteBeforeShutdown();

  IloOptimizationState getOptimizationState(ilog.odm.datasvc.IloScenario sc);

  boolean isOwnedForOptimizationByAnotherUser(ilog.odm.datasvc.IloScenario sc);

  boolean isOwnedForOptimizationByMe(ilog.odm.datasvc.IloScenario sc);

  IloUser getOptimizationOwner(ilog.odm.datasvc.IloScenario sc);

  OptimizationTaskType getOptimizationTaskType(ilog.odm.datasvc.IloScenario sc);

  void cancelAnotherUsersTask(ilog.odm.datasvc.IloScenario sc);

  void setProcessingService(IloScenarioProcessingService service);
}
