package ilog.odm.scenario;

import ilog.odm.scenario.monitor.IloEnginePhase;

/**
 * An observer that can be called with intermediate results during an optimization run.
 */
public interface OptimProgressObserver {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Exceptions thrown here propagate out of the adapter's goalUpdateHappened to its caller.
   */
  public void progressUpdateHappened(OptimProgressUpdate update) throws IloJobListenerException;

  public void enginePhaseChanged(IloEnginePhase newPhase) throws IloJobListenerException;

}
