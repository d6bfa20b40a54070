package ilog.odm.studio.swing.monitoring;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.OptimProgressObserver;

  /**
   * cancel applies to a task still waiting in the queue and abort to the running one. The timeout
   * is expressed in seconds.
   */
  public interface OptimOperation {
  String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  void addOptimProgressObserver(OptimProgressObserver observer);

  void removeOptimProgressObserver(OptimProgressObserver observer);

  /**
   * Cancels the operation.
   */
  void cancel();

  /**
   * Aborts the operation if in running phase.
   */
  void abort();

  /**
   * Makes available the current solution, before the solve operation completes.
   */
  void acceptCurrentSolution();

  int getOperationTimeoutInSeconds();

  int getMonitoringCapacity();

  public IloScenario getScenario();
}
