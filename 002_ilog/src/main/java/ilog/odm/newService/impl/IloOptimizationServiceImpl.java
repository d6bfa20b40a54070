package ilog.odm.newService.impl;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.newDecision.IloDecisionEngine;
import ilog.odm.newDecision.IloDecisionExecutionController;
import ilog.odm.newDecision.impl.controlling.IloAbortRecorder;
import ilog.odm.newDecision.impl.controlling.IloExecutionCoderFactory;
import ilog.odm.newDecision.impl.controlling.IloExecutionControlBroadcast;
import ilog.odm.newDecision.impl.opl.IloOplDecisionEngine;
import ilog.odm.newDecision.impl.opl.IloOplDecisionEngineFactory;
import ilog.odm.newService.IloEnginePilot;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloOptimizationService;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.IntermediateResultListenerToOptimProgressOberverAdapter;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloLogger;
import ilog.oplodm.util.IloReportHandler;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the implementation of the optimization service, used to run
 * solve and find goal bounds requests on a decision engine.
 */
@SuppressWarnings("deprecation")
public class IloOptimizationServiceImpl implements IloOptimizationService {
    // Pre-defined copyright message
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

public static final Logger LOG = IloLogger.getLogger("ilog.odm.optimcore");

  
  
  private final IloDecisionExecutionController _encoder;
  private final IloExecutionControlBroadcast _controlBroadcast;
  private final IloAbortRecorder _abortRecorder;
  
  private final IloOPLIDEInterface _ideInterface;
  private IntermediateResultListenerToOptimProgressOberverAdapter _listener;
  private final IloApplicationContext _applicationContext; 
  private IloDecisionEngine _engine;
  
  
  /*
   * Creates the service.
   */
  public IloOptimizationServiceImpl(IloOPLIDEInterface ideInterface, 
                                    IloApplicationContext applicationContext) {
    _applicationContext = applicationContext;

    _controlBroadcast = new IloExecutionControlBroadcast();
    _abortRecorder = new IloAbortRecorder();
    // The recorder joins the broadcast before any engine does, so an abort sent while no engine
    // exists is still recorded for createEngine to replay.
    _controlBroadcast.addEngineController(_abortRecorder);
    _encoder = IloExecutionCoderFactory.makeDecisionExecutionEncoder(_controlBroadcast);
    
    _ideInterface = ideInterface;
  }



  /*
   * Sets the engine factory for this service.
   */
  public void setSolveEngineFactory(IloOplDecisionEngineFactory engineFactory) {
    _solveEngineFactory = engineFactory;
  }
  


  /*
   * This is the function that requests a solve process. It must put the service
   * in the "ready to run" mode : non abort, cleaned report, etc. 
   */
  public boolean solve(IloScenario scenario, int timeLimit, boolean withRelaxation) 
    throws IloJobListenerException {
    // Put the service in the "ready to run" state.
    resetAborter();
    resetErrorMessage(scenario);

    LOG.fine("Creating EnginePilotRequest with time limit " + timeLimit + ", relaxations allowed:" + withRelaxation + " for Solve of scenario: "
              + scenario);
    EnginePilotRequest solveRequest = createSolveRequest(timeLimit, withRelaxation);
    
    boolean success;
    
    try {
      LOG.fine("Starting execute of solve");
      success = executeRequest(scenario, solveRequest);
    } catch (IloJobListenerException ex) {
      LOG.fine("Exception in Job Listener during Solve");
      throw ex;
    }
    
    LOG.fine("End execute with success=" + success + " of solve for scenario: " + scenario);
    
    return success;
  }
  
  
  
  /*
   * Put the error report in clean state for the new request.
   */
  private void resetErrorMessage(IloScenario scenario) {
    IloSolutionReport output = IloScenarioHelper.getSolveReport(scenario);
    output.getErrorReport().setErrorMessage(null);
  }
  
  
  /*
   * Creates an enginePilotRequest attached to a solve request with its parameters,
   * to be run later by executeRequest.
   */
  private EnginePilotRequest createSolveRequest(final int timeLimitInSecond, final boolean withRelaxation) {
    // The parameters are captured now and used later, when executeRequest runs the request on a
    // freshly created engine.
    return new EnginePilotRequest() {

      public boolean execute(IloEnginePilot enginePilot, IloOplDecisionEngine engine, IloScenario scenario, IloIssueReporter issueReporter) throws IloJobListenerException {
        return enginePilot.solveScenario(engine, scenario, withRelaxation, timeLimitInSecond, issueReporter);
      }
    };
  }
  

  
  
  public boolean findGoalBounds(IloScenario scenario, String goalId, String ignoredPriorityLevel, final int timeLimit) 
    throws IloJobListenerException {

    resetAborter();
    // This clears the solve report's error message, even for a goal bounds request.
    resetErrorMessage(scenario);

    LOG.fine("Creating EnginePilotRequest for Find Goal Bounds of scenario '" + scenario + "' for goal '" + goalId + "' with time limit " + timeLimit);
    
    EnginePilotRequest fgbRequest = createFindGoalBoundsRequest(goalId, ignoredPriorityLevel, timeLimit);
    
    boolean success;
    try {
      LOG.fine("Starting execute of FGB");
      success = executeRequest(scenario, fgbRequest);
    } catch (IloJobListenerException e) {
      LOG.fine("Exception in Job Listener during FGB");
      throw e;
    }
    
    LOG.fine("End execute of FGB, success=" + success);
    return success;
  }
    
  private EnginePilotRequest createFindGoalBoundsRequest(final String goalId, final String ignoredPriorityLevel, final int timeLimit) {
    return new EnginePilotRequest() {

      public boolean execute(IloEnginePilot enginePilot, IloOplDecisionEngine engine, IloScenario scenario, IloIssueReporter issueReporter) {
        return enginePilot.findGoalBounds(engine, scenario, goalId, ignoredPriorityLevel, timeLimit, issueReporter);
      }
    };
  }





  
  
  
  /** 
   * This is a utility method for a service to provide the requirements preview
   * up front, without a need to issue a buildScenario command. It makes sure
   * there is a session somewhere, in order to get the temporary requirements
   * created and returned.
   */
  public IloTable generateRequirementsPreview(IloScenario scenario, boolean solve) throws IloDecisionException {
    IloTable preview = null;
    
    IloDecisionEngine engine = createEngine(scenario);

    try {
      // Request kind 0 opens a session only to build the preview. This engine is never kept, and
      // it is freed even when the preview throws.
      engine.beginSession(new IloEngineRequest(IloEngineRequest.DO_NOTHING_REQUEST), 
                          IloScenarioHelper.getSolveReport(scenario).getErrorReport(), 
                          getIssueReporter());
    } catch (IloJobListenerException e) {
      // A listener failure surfaces here as the runtime exception the listener threw.
      freeEngineMemory(engine);
      throw e.getRuntimeExceptionThrownByListener();
    }
    
    try {
      preview = engine.generateRequirementsPreview(solve);
    } finally {
      engine.endSession();
      freeEngineMemory(engine);
    }
    
    return preview;
  }
  


  /**
   * Creates a fresh engine and runs the request on it, then keeps or frees
   * the engine.
   */
  private boolean executeRequest(IloScenario scenario, EnginePilotRequest request) 
    throws IloJobListenerException {
    
    // At most one engine is kept between requests; the previous one is freed before a new one is
    // created.
    if (_engine != null) {
      freeEngineMemory(_engine);
      _engine = null;
    }
    
    LOG.fine("Start creating engine...");
    IloOplDecisionEngine engine;
    try {
      // A creation failure is reported and yields false; no engine exists yet that would need
      // freeing.
      engine = createEngine(scenario);
    } catch (IloDecisionException e) {
      getIssueReporter().error(e);
      LOG.fine("Failed creating engine");
      return false;
    }
    LOG.fine("End creating engine");
    
    boolean success;

    LOG.fine("Starting processing...");
    try {
      success = request.execute(createEnginePilot(), engine, scenario, getIssueReporter());
      LOG.fine("End processing.");
    } catch (IloJobListenerException e) {
      throw e;
    } catch (Exception e) {
      success = false;
      LOG.log(Level.WARNING, e.getMessage(), e);
    } finally {
      // Clearing the abort flag after every request keeps an abort from carrying over to the next
      // request.
      resetAborter();
      endOrKeepEngine(engine);
    }
    
    return success;
  }
  
  public IloReportHandler getIssueReporter() {
    return _ideInterface.getReportHandler();
  }

  
  private void endOrKeepEngine(IloDecisionEngine engine) {
    // A kept engine stays in _engine until the next request or end() frees it.
    if (_ideInterface.keepModelForInteraction()) {
      _engine = engine;
    } else {
      freeEngineMemory(engine);
    }
  }
  
  private void freeEngineMemory(IloDecisionEngine engine) {
    // The controller is removed first so that later control orders no longer reach the engine
    // being freed.
    _controlBroadcast.removeEngineController(engine.getExecutionController());
    _ideInterface.deleteModel();
    engine.freeMemory();
  }
  
  
  
  /*
   * A simple helper method that instantiates to set up ready an engine
   */
  private IloOplDecisionEngine createEngine(IloScenario scenario) throws IloDecisionException {
    IloOplDecisionEngineFactory decisionEngineFactory;

    LOG.fine("Making engine");
    decisionEngineFactory = getDecisionEngineFactory();
    IloOplDecisionEngine engine = decisionEngineFactory.makeDecisionEngine(scenario);
    
    _controlBroadcast.addEngineController(engine.getExecutionController());
    // An abort recorded before this engine's controller joined the broadcast is sent again through
    // the encoder, so the new engine receives it. The recorder is then cleared.
    if (isAborted()) {
      LOG.fine("Aborted, aborting controller");
      _encoder.abort();
      resetAborter();
    }
    // The observer is attached only when the engine is created; setting it later affects only the
    // next engine.
    if (_listener != null)
      engine.addEngineListener(_listener);

    return engine;
  }
  
  
  /*
   * Utility function to determine what would be the decision factory for this service instance
   */
  private IloOplDecisionEngineFactory _solveEngineFactory;
  /**
   * This is null until setSolveEngineFactory is called, and createEngine needs it to be set.
   */
  private IloOplDecisionEngineFactory getDecisionEngineFactory() {
    return _solveEngineFactory;
  }



  /*
   * Fabrication of an enginePilot, the utility class that starts and controls
   * the OPLDM engine 
   */
  private IloEnginePilot createEnginePilot() {
    IloEnginePilot enginePilot = new IloEnginePilot(_ideInterface, _applicationContext);
    return enginePilot;
  }




  /*
   * Requests the abort of the engine.
   */
  public void abort() {
    _encoder.abort();
  }


  /*
   * Requests the engine to stop the search and accept the best found solution 
   * so far
   */
  public void acceptCurrentSolution() {
    _encoder.acceptCurrentSolution();
  }


  /*
   * Convenience function to communicate any control order to the engine
   */
  public void sendControllingOrder(long orderId, String orderType, Serializable[] orderParameter) {
    _encoder.sendControllingOrder(orderId, orderType, orderParameter);
  }


  /*
   * Convenience function to communicate the skipCurrentGoalBound control order
   * to the engine (to switch to the next goal)
   */
  public void skipCurrentGoalBoundSearch() {
    _encoder.skipCurrentGoalBoundSearch();
  }


  /*
   * Convenience function to communicate the skipRelaxationMinimization control
   * order to the engine 
   */
  public void skipRelaxationMinimization() {
    _encoder.skipRelaxationMinimization();
  }


  /*
   * Convenience function to communicate the skipRelaxationPriority control
   * order to the engine 
   */
  public void skipRelaxationPriority() {
    _encoder.skipRelaxationPriority();
  }


  /*
   * Saves the binding between OPL's intermediate result observer and
   * the engine's optimization progress listener 
   */
  public void setProgressObserver(OptimProgressObserver observer) {
    _listener = new IntermediateResultListenerToOptimProgressOberverAdapter(observer);
  }


  /*
   * Get the previously set OPL's intermediate result observer
   */
  public OptimProgressObserver getProgressObserver() {
    // Returns null when no observer has been set.
    return _listener != null ? _listener.getAdaptedOptimProgressObserver() : null;
  }


  /*
   * When ending the service, release the memory
   */
  public void end() {
    // _engine is set to null afterwards, so a second call does nothing.
    if (_engine != null) {
      freeEngineMemory(_engine);
    }
    
    _engine = null;
  }




  /*
   * Determine if the service is aborted or not.
   */
  public boolean isAborted() {
    LOG.fine("IloOptimizationServiceImpl.isAborted() #" + hashCode() + " calling IloAbortRecorder.isAborted() on #" + _abortRecorder.hashCode());
  	return _abortRecorder.isAborted();
  }



  /*
   * Reset the abort flag in the controller
   */
  private void resetAborter() {
    _abortRecorder.reset();
  }
  
  
  
  
  /*
   * An abstraction of what the enginepilot needs to request for
   * a specific task
   */
  private static interface EnginePilotRequest {
    
    boolean execute(IloEnginePilot enginePilot, IloOplDecisionEngine engine, IloScenario scenario, IloIssueReporter issueReporter) throws IloJobListenerException;

  }
}
