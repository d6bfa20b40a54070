package ilog.odm.service.solvequeue.optimserver;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.service.solvequeue.RunningSearchBoundsTaskInteractor;

/**
 * Interactor for a goal bounds search task running on the optim server.
 */
class RemoteSearchBoundsTaskInteractor extends RemoteOptimTaskInteractor implements RunningSearchBoundsTaskInteractor {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  public RemoteSearchBoundsTaskInteractor(String jobId, IloScenario scenario, RemoteSolveQueue queue) {
    super(jobId, scenario, queue);
  }

  @Override
  public void skipCurrentBoundSearch() {
    // Failures are logged only, as with every interaction.
    sendInteraction("SKIP_CURRENT_BOUND_SEARCH");
  }

  /**
   * Waits for the task to complete, then reads the goal bounds report of the scenario.
   */
  public IloGoalBoundsReport awaitAndGetResult(long timeOut) throws InterruptedException {
    // InterruptedException propagates before the report is read. Otherwise the report is read
    // whenever the wait returns.
    awaitTaskCompletion(timeOut);
    return IloScenarioHelper.getScenarioGoalBoundsReport(_scenario);
  }
}
