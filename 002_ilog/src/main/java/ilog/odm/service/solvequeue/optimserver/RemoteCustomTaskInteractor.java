package ilog.odm.service.solvequeue.optimserver;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.service.solvequeue.CustomTaskInteractor;

/**
 * Interactor for a custom task running on the optim server.
 */
public class RemoteCustomTaskInteractor extends RemoteOptimTaskInteractor implements CustomTaskInteractor {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  /**
   * Adds no behaviour. The job id may be null and set later through setJobId; polling does nothing
   * until then.
   */
  public RemoteCustomTaskInteractor(String jobId, IloScenario scenario, RemoteSolveQueue queue) {
    super(jobId, scenario, queue);
  }
}
