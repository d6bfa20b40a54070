package ilog.odm.service.solvequeue;

import ilog.odm.scenario.IloJobListenerException;

/**
 * Entity interested in changes of a solve queue. 
 */
public interface SolveQueueObserver {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  /**
   * Notifies that the content of the queue has changed.
   * @param evt
   * @throws IloJobListenerException if the submission must be aborted.
   */
  public void queueContentChanged(QueueContentChangeEvent evt) throws IloJobListenerException;

  /**
   * 
   * @param taskInfo
   * @param interactor
   * @throws IloJobListenerException - when the submission must be aborted.
   */
  public void startingNewOptimTask(OptimTaskInfo taskInfo, RunningOptimTaskInteractor interactor) throws IloJobListenerException;
}
