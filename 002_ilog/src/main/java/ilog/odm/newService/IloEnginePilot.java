/*
 * Runs an OPL decision engine for a scenario, either as one solve or as a two-pass goal-bound
 * search, and wraps each run in an engine session and in the IDE interface's startSolve/stopSolve
 * calls. solveScenario builds the model, variable constraints, requirement priorities and
 * objective, runs the engine, and publishes results only when the engine's current scenario holds
 * a solution. findGoalBounds builds the model once and rebuilds the objective for each of its two
 * passes. Failures become localized messages on the matching error report, while job-listener
 * exceptions from a solve are rethrown to the caller.
 */
package ilog.odm.newService;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloAbortedException;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.newDecision.IloOplModelAccessorHandler;
import ilog.odm.newDecision.impl.opl.IloOplDecisionEngine;
import ilog.odm.optimcore.IloOptimCoreMessageCodes;
import ilog.odm.processingsvc.action.IloGetResultsDataFromOpl;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.report.IloErrorReport;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloHookService;
import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloLogger;
import ilog.opl.IloOplModel;

import java.util.logging.Logger;

/*
 * A basic encapsulation of a IloOplDecisionEngine that "solves" the models
 */
@SuppressWarnings("deprecation")
public class IloEnginePilot {
  // Pre-defined copyright message
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  
  protected static Logger LOG = IloLogger.getLogger("ilog.odm.optimcore");

  
  /**
   * Used to clear outputs, prepare the OPL model and bracket each engine run.
   */
  private final IloOPLIDEInterface _ideInterface;
  /**
   * Used only to look up the hook service once a solve has produced a solution.
   */
  private final IloApplicationContext _applicationContext;
  
  private IloOPLIDEInterface getOPLIDEInterface() {
    return _ideInterface;
  }

  
  /** 
   * Establishes a solve engine
   */
  public IloEnginePilot(IloOPLIDEInterface ideInterface, 
                        IloApplicationContext applicationContext) {
    _ideInterface = ideInterface;
    _applicationContext = applicationContext;
  }




  /**
   * Solve a scenario
   * @param engine - the solve engine
   * @param scenario - the solved scenario 
   * @param withRelaxation - an indication to the engine to detect conflicts when infeasiblity is detected, hence numerous runs of the engine.
   * @param timeLimitInSecond - the duration limit of the solve process
   * @param issueReporter - the reporting instrument
   * @return true if the engine was able to produce a new solution, false otherwise
   * @throws IloJobListenerException 
   */
  public boolean solveScenario(IloOplDecisionEngine engine, 
                               IloScenario scenario, 
                               boolean withRelaxation, 
                               int timeLimitInSecond, 
                               IloIssueReporter issueReporter) 
    throws IloJobListenerException {
    // withRelaxation picks SOLVE_ANYWAY_REQUEST instead of SOLVE_REQUEST, so the engine can run
    // more than once to detect conflicts.
    IloEngineRequest request = new IloEngineRequest(
                                                     withRelaxation ? IloEngineRequest.SOLVE_ANYWAY_REQUEST
                                                                    : IloEngineRequest.SOLVE_REQUEST);
    request.setSolvingTimeLimit(timeLimitInSecond);
    LOG.fine("Processing scenario " + scenario + " with request " + request);
    
    IloOPLIDEInterface ideInterface = getOPLIDEInterface();
    // Outputs are cleared before the abort check, so even a call that returns early leaves the IDE
    // with no stale output.
    ideInterface.clearAllOutputsAndProblems();
    
    // Returning here happens before beginSession, so no session is opened and endSession is not
    // called.
    if (engine.isAborted()) {
      return false;
    }
    
    IloSolutionReport solveReport = IloScenarioHelper.getSolveReport(scenario);
    IloErrorReport errorReport = solveReport.getErrorReport();
    engine.beginSession(request, errorReport, issueReporter);
    // The engine must also implement IloOplModelAccessorHandler; this cast sits outside the try,
    // so a ClassCastException would not be turned into an error report.
    IloOplModelAccessorHandler oplAccesorH = (IloOplModelAccessorHandler)engine;
    IloOplModel oplModel = oplAccesorH.getOplModelAccessor().getOplModel();
    ideInterface.prepareModel(oplModel);
    
    boolean success = false;
    try {
// The labeled block lets the solution path break out and skip the later reset of success to false.
fromScratch:{
      IloOptimCoreMessageCodes.CIVOO1015I_building_model.log();
  
      engine.buildDecisionModel();

      IloOptimCoreMessageCodes.CIVOO1016I_model_built.log();
      
      engine.addDecisionVariableConstraints();
      
      engine.changeRequirementPriorities();
  
      engine.buildObjective();
      
      // The outer finally also calls stopSolve, so it still runs when a build step throws before
      // this point.
      ideInterface.startSolve();
      try {
  
        IloOptimCoreMessageCodes.CIVOO1017I_running_engine.log();
        
        success = engine.runEngine();
  
        if (success) {
          IloOptimCoreMessageCodes.CIVOO1019I_engine_run_complete_with_success.log();
        } else {
          IloOptimCoreMessageCodes.CIVOO1020I_engine_run_complete_with_failure.log();
        }
        
        // The engine's results state is published whether runEngine returned true or false.
        engine.publishEngineResultsState();
  
        // The engine's current scenario is checked, not the scenario argument. If it holds no
        // solution, a true result from runEngine is overridden to false below.
        if (IloScenarioHelper.getSolveReport(engine.getCurrentScenario()).getResultStatus().hasSolution()) {
          engine.postProcessResult();
          
          IloHookService service = _applicationContext.getService(IloHookService.class);
          service.getHook(IloGetResultsDataFromOpl.class)
            .invoke(new IloGetResultsDataFromOpl.Parameters(engine));

          engine.publishGoalsBreadown();
          engine.publishGoalsValues();
          engine.publishRequirements();
          engine.publishErrorReport();

          // Leaves the block with success still holding runEngine's value.
          break fromScratch;
        }
        // Without a solution, the solve is reported as failed
        success = false;
      } finally {
        ideInterface.stopSolve();
      }
    }
    } catch (IloAbortedException e) {
      handleSolveAborted(scenario);
      success = false;
    } catch (ilog.odm.utils.IloAbortedException e) {
      handleSolveAborted(scenario);
      success = false;
    } catch (IloJobListenerException e) {
      // Passed on to the caller unchanged; the finally block still ends the session.
      throw e;
    } catch (Throwable e) {
      // Any other Throwable, including Errors, becomes an error-report message instead of
      // propagating.
      handleUnpredictedException(e, issueReporter, solveReport.getErrorReport());
      success = false;
    } finally {
      engine.endSession();
      ideInterface.stopSolve();
    }
    return success;
  }



    

  /*
   * Make sure that no exception can be thrown by an unpredicted problem with
   * some report. We don't log the exception, except a case where we can't
   * properly update the report. 
   */
  private void handleUnpredictedException(Throwable e, IloIssueReporter reporter, IloErrorReport errorReport) {
    // The exception is reported first, then its localized message is inserted into a resource
    // template. If the message is null, a template without arguments is used.
    try {
      reporter.error(e);
      String msg;
      if (e.getLocalizedMessage() != null) {
        msg = IloOdmResourceProvider.getResourceProvider().getFormattedString("ilog.odm.service.decision.UnpredictedException",
            new String[]{e.getLocalizedMessage()});
        // Collapses a doubled period before a space, so "Failed.. Retry" becomes "Failed. Retry".
        msg = msg.replaceAll("\\.\\. ", "\\. ");
        errorReport.setErrorMessage(msg);
      } else {
        msg = IloOdmResourceProvider.getResourceProvider().getFormattedString("ilog.odm.service.decision.UnpredictedExceptionNoArg",
            null);
        errorReport.setErrorMessage(msg);
      }
    } catch (Throwable badLuck) {
      // Problems while updating the report are only printed, so the caller's catch block never
      // throws.
      badLuck.printStackTrace();
    }
  }
  
  
  /**
   * Looks the solve report up again from the scenario and stores the localized process-aborted
   * message on its error report.
   */
  private void handleSolveAborted(IloScenario scen) {
    try {
      IloSolutionReport solvingReport = IloScenarioHelper.getSolveReport(scen);
      String msg = IloOdmResourceProvider.getResourceProvider().getFormattedString("ilog.odm.service.decision.ProcessAborted",
          new Object[0]);
      solvingReport.getErrorReport().setErrorMessage(msg);
    } catch (Throwable badLuck) {
      badLuck.printStackTrace();
    }
  }
  
  /**
   * isBest selects which bound is searched, and sPriority is passed as the ignored priority level.
   */
  private IloEngineRequest makeFindGoalBoundRequest(String objName, String sPriority, int time, boolean isBest) {
    IloEngineRequest engineR = new IloEngineRequest(IloEngineRequest.FIND_GOAL_BOUNDS_REQUEST);
    engineR.setFindBestGoalBound(isBest);
    engineR.setIgnoredPriority(sPriority);
    engineR.setSolvingTimeLimit(time);
    engineR.setGoalId(objName);
    return engineR;
  }
  
  

  
    
  /**
   * Find goal bounds 
   */
  @SuppressWarnings("serial")
  public boolean findGoalBounds(IloOplDecisionEngine engine, 
          IloScenario scenario, 
          String goalId, 
          String sPriority,  
          int maxDuration, 
          IloIssueReporter issueReporter) {
    IloOPLIDEInterface ideInterface = getOPLIDEInterface();
    ideInterface.clearAllOutputsAndProblems();
    
    if (engine.isAborted()) {
      return false;
    }
    IloGoalBoundsReport goalBoundsReport = IloScenarioHelper.getScenarioGoalBoundsReport(scenario);
    IloErrorReport errorReport = goalBoundsReport.getErrorReport(goalId);
    try {
    // Pass 0 requests the non-best bound and pass 1 the best bound. beginSession is called on each
    // pass, while endSession runs once in the finally.
    for (int times = 0; times < 2; times++) {
      boolean isFirstTime = (times == 0);
      IloEngineRequest request = makeFindGoalBoundRequest(goalId, sPriority, maxDuration, !isFirstTime);
      engine.beginSession(request, errorReport, issueReporter);
      
      IloOplModel oplModel = engine.getOplModelAccessor().getOplModel();
      ideInterface.prepareModel(oplModel);
      
      // Only the first pass builds the decision model and changes priorities; the second pass
      // reuses them and rebuilds only the objective.
      if (isFirstTime) {
        IloOptimCoreMessageCodes.CIVOO1015I_building_model.log();
        
        engine.buildDecisionModel();
  
        IloOptimCoreMessageCodes.CIVOO1016I_model_built.log();

        engine.changeRequirementPriorities();
      }
  
      
      engine.buildObjective();
      
      ideInterface.startSolve();
      try {
        IloOptimCoreMessageCodes.CIVOO1017I_running_engine.log();
        // The boolean from runEngine is ignored, so the result of this method depends only on
        // whether an exception occurred.
        engine.runEngine();
        IloOptimCoreMessageCodes.CIVOO1018I_engine_run_complete.log();
        
        // Bounds are published only for a run that was not aborted, but the error report is always
        // published.
        if (!engine.isAborted()) {
          engine.publishGoalBounds();
        }
        
        engine.publishErrorReport();
      } finally {
        ideInterface.stopSolve();
      }    
    }
    } catch (Throwable e) {
      // Errors are written to the error report of this goal, not to the scenario's solve report.
      handleUnpredictedException(e, issueReporter, goalBoundsReport.getErrorReport(goalId));
      return false;
    } finally {
      engine.endSession();
    }
    // True even when a pass was aborted, as long as nothing was thrown.
    return true;
  }
}
