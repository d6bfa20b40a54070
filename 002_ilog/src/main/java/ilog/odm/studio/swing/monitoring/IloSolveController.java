/*
 * Controls a solve operation and its relaxation steps, adding commands to accept the current
 * relaxation, relax further, and continue solving in the background. Engine phase changes drive
 * the state: a firstSolution phase records whether the highest relaxation priority has been
 * reached, and an optimizing phase clears the feasible-solution flag. The current phase name and
 * the controller state then decide which commands are enabled and whether the view offers
 * stopping. runImpl blocks until the solve report is ready and returns it as the result.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.utils.IloResourceProvider;

public abstract class IloSolveController extends IloOptimOperationController {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Company 2005,2012";

  private final SolveOperation _solveOperationModel;
  private boolean _hasReachedHighestRelaxationPriority = false;
  /**
   * Phases during which stopping is offered; canStop also offers it before any phase name is
   * known.
   */
  private static String[] stoppablePhase = { "modeling","firstSolution", "MinRelaxation","optimizing","findGoalBound"};

  enum SolveCommandType implements CommandType {
    ACCEPT_RELAXATION, RELAX_MORE, CONTINUE_SOLVE_IN_BACKGROUND
  }

  public IloSolveController(IloTaskController taskController, SolveOperation operationModel, IloResourceProvider resourceProv, IloSettingsManager settingsManager,
          IloSolveProcessesObserver solveObserver, ApplicationUiServices applicationUiServices) {
    super(taskController, operationModel, resourceProv, solveObserver, applicationUiServices);
    // Commands are created before _solveOperationModel is assigned, which works because their
    // bodies read the model only when executed.
    createCommands(resourceProv);
    _solveOperationModel = operationModel;
  }
  protected void createCommands(IloResourceProvider resourceProvider) {
    super.createCommands(resourceProvider);
    new TaskControllerCommand(SolveCommandType.ACCEPT_RELAXATION, resourceProvider, "ProgressPanel.AcceptRelaxation") { //$NON-NLS-1$
      public boolean canExecute() {
        return IloSolveController.this.canAcceptRelaxation();
      }

      public void execute() {
        IloSolveController.this.acceptRelaxation();
      }
    };

    new TaskControllerCommand(SolveCommandType.RELAX_MORE, resourceProvider, "ProgressPanel.RelaxMore") { //$NON-NLS-1$
      public void execute() {
        IloSolveController.this.relaxMore();
      }

      public boolean canExecute() {
        return IloSolveController.this.canRelaxMore();
      }
    };

    new TaskControllerCommand(SolveCommandType.CONTINUE_SOLVE_IN_BACKGROUND, resourceProvider, "ProgressPanel.ContinueInBackground") { //$NON-NLS-1$
      public boolean canExecute() {
        return IloSolveController.this.canContinueSolveInBackground();
      }

      public void execute() {
        IloSolveController.this.continueSolveInBackground();
      }
    };
  }

  protected abstract SolveProcessProgressView createView();

  protected OperationResult runImpl() throws Exception {
    IloSolutionReport solutionReport = _solveOperationModel.awaitAndGetSolveResult();
    return new OperationResult(solutionReport);
  }

  protected boolean requiresSaveBeforeRun() {
    return true;
  }

  protected void enginePhaseChanged(IloEnginePhase newPhase) {
	  IloStudioMessageCodes.CIVOC0012I_ENGINE_PHASE_CHANGED.log(newPhase == null ? "null" : newPhase.getName());
    final String phaseName = newPhase.getName();
    // The status and the phase display are refreshed before the relaxation and feasibility flags
    // below are updated from this phase.
    onSolutionStatusChanged();
    _feedbackView.displayNewPhaseStarted(newPhase, canStop());
    if ("firstSolution".equals(phaseName)) {
      // A second parameter of "true" marks the highest relaxation priority, which disables relax
      // more.
      final Boolean isHighestPriority = Boolean.valueOf(newPhase.getParameters()[1]);
      _hasReachedHighestRelaxationPriority = isHighestPriority;
    } else if ("optimizing".equals(phaseName)) {
      // Entering optimizing drops the parent's feasible-solution flag.
      super.setHasFeasibleSolution(false);
    }
  }

  protected void onSolutionStatusChanged() {
    // A feasible solution found while minimising the relaxation is reported as not yet optimised;
    // every other case uses the parent's display.
    if ("MinRelaxation".equals(getCurrentPhaseName()) && hasFeasibleSolution()) {
      _feedbackView.displaySolutionAvailability(SolveProcessProgressView.SolutionAvailability.HAS_NON_OPTIMIZED_SOLUTION);
    } else {
      super.onSolutionStatusChanged();
    }
  }

  /**
   * Allowed only while running, in firstSolution and below the highest relaxation priority; the
   * initial phase carries "false", so relax more starts out available.
   */
  private boolean canRelaxMore() {
    if (ControllerState.OPERATION_IN_PROGRESS != _state) return false;
    if ("firstSolution".equals(getCurrentPhaseName())) { 
      return !_hasReachedHighestRelaxationPriority;
    }
    return false;
  }
  
  public void relaxMore() {
    _solveOperationModel.nextRelaxationPriority();
  }

  public void acceptRelaxation() {
    _solveOperationModel.skipRelaxationMinimization();
   
  }
  /**
   * Allowed only while running, in MinRelaxation and with a feasible solution.
   */
  private boolean canAcceptRelaxation() {
    if (ControllerState.OPERATION_IN_PROGRESS != _state) return false;

    if ("MinRelaxation".equals(getCurrentPhaseName()) && hasFeasibleSolution()) {
      return true;
    } 
    return false;
  }
  
  /**
   * A null phase name gives true; e.g. "optimizing" gives true, and any name outside the list
   * gives false.
   */
  protected boolean canStop() {
    if(getCurrentPhaseName() == null){
      return true;
    }
    for(int i = 0; i< stoppablePhase.length; i++){
      if(stoppablePhase[i].equals(getCurrentPhaseName())){
        return true;
      }
    }
    return false;
  }
  public IloEnginePhase getFirstEnginePhaseWhichHasUpdates() {
    // Synthetic starting phase at medium priority whose second parameter "false" leaves relax more
    // available.
    return new IloEnginePhase("firstSolution", new String[]{IloPriority.MEDIUM.getName(), String.valueOf(false), "-"}, System.currentTimeMillis());
  }
}
