/*
 * Controls a goal-bound search operation, adding a command that skips to the next goal on top of
 * the shared optimisation controller. Whether that command may run is held in an atomic flag that
 * starts true and is only ever cleared. It is cleared when the operation finishes, or when a
 * findGoalBound phase reports a non-true second parameter. runImpl blocks until the search report
 * is ready and wraps the error report for the current goal name.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.utils.IloResourceProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IloSearchBoundController extends IloOptimOperationController {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Company 2005,2012";
 
  private final GoalBoundsOperation _operationModel;

  enum GoalBoundsCommandType implements CommandType {
    NEXT_GOAL
  }

  private final AtomicBoolean _canDoNextGoal = new AtomicBoolean(true);
  
  public IloSearchBoundController(IloTaskController taskController, 
                                  GoalBoundsOperation operationModel, 
                                  IloResourceProvider resourceProv, 
                                  IloSettingsManager settingsManager,
                                  IloSolveProcessesObserver solveObserver, 
                                  ApplicationUiServices applicationUiServices) {
    super(taskController, operationModel, resourceProv, solveObserver, applicationUiServices);
    _operationModel = operationModel;
  }
  
  @Override
  public IloEnginePhase getFirstEnginePhaseWhichHasUpdates() {
    // Synthetic starting phase whose second parameter is "true", so it leaves the next-goal flag
    // set if passed through enginePhaseChanged.
    return new IloEnginePhase("findGoalBound", new String[]{"-", String.valueOf(true), IloPriority.IGNORED.getName()}, System.currentTimeMillis());
  }

  protected OperationResult runImpl() throws Exception {
    IloGoalBoundsReport result = _operationModel.awaitAndGetSearchResult();
    return new OperationResult(result.getErrorReport(_operationModel.getGoalName()));
  }

  protected void createCommands(IloResourceProvider resourceProvider) {
    super.createCommands(resourceProvider);
    // Enabled while the next-goal flag holds; executing it asks the operation to skip the current
    // bound search.
    new TaskControllerCommand(GoalBoundsCommandType.NEXT_GOAL, resourceProvider, "ProgressPanel.NextGoalDirection") {   //$NON-NLS-1$ 
      @Override
      public boolean canExecute() {
        return IloSearchBoundController.this.canDoNextGoal();
      }

      @Override
      public void execute() {
        IloSearchBoundController.this.nextGoal();
      }
    };
  }

  @Override
  protected boolean requiresSaveBeforeRun() {
    return true;
  }

  @Override
  protected void enterOperationFinishedState() {
    // Once the operation has finished, the next-goal command can never be enabled again.
    _canDoNextGoal.set(false);
    super.enterOperationFinishedState();
  }

  protected void enginePhaseChanged(IloEnginePhase newPhase) {
    String phaseName = newPhase.getName();

    if ("findGoalBound".equals(phaseName)) { 
      // Needs at least two parameters; Boolean.valueOf gives true only for "true" in any letter
      // case, so any other text or null clears the flag.
      boolean isBest = Boolean.valueOf(newPhase.getParameters()[1]);
      if (!isBest) {
        _canDoNextGoal.set(false);
      }
    }
    // Every phase is shown as stoppable here.
    _feedbackView.displayNewPhaseStarted(newPhase, true);
  }

  public boolean canDoNextGoal() {
    return _canDoNextGoal.get();
  }

  public void nextGoal() {
    _operationModel.skipCurrentBoundSearch();
  }
}
