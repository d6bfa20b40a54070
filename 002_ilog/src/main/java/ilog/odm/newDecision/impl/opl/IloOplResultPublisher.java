/*
 * Publishes the results of an OPL-based engine back into the current scenario, reading everything
 * through the engine given at construction. Most publish steps only call checkAbort, so an abort
 * on the engine stops the publishing sequence at the next step. publishEngineResultsData writes
 * all mapped OPL results into the scenario's tables, and publishEngineResultsState records the OPL
 * error handler's ok flag as the solve report's has-solution flag. publishErrorReport warns about
 * unused model elements and fails when the error handler is not ok.
 */
package ilog.odm.newDecision.impl.opl;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.newDecision.IloDecisionEngineInterfaces;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.report.IloPersistentSolveResultStatus;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplModel;
import ilog.oplodm.mapping.IloOplToRMMappingHandler;

/**
 * Result publisher for IloOplDecisionEngine
 */
public class IloOplResultPublisher implements IloDecisionEngineInterfaces.ResultPublisher {
    
  public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012";

  private IloOplDecisionEngine _oplDecisionEngine;

  protected IloOplResultPublisher(IloOplDecisionEngine oplDecisionEngine) {
    setOplDecisionEngine(oplDecisionEngine);
  }

  protected void checkAbort() throws IloDecisionException {
    getOplDecisionEngine().checkAbort();
  }

  @Override
  public void publishRequirements() throws IloDecisionException {
    checkAbort();
    // nothing to do for OPL based models
  }

  @Override
  public void publishGoalsValues() throws IloDecisionException {
    checkAbort();
    // nothing to do
  }

  @Override
  public void publishGoalsBreadown() throws IloDecisionException, IloJobListenerException {
    checkAbort();
  }

  @Override
  public void publishEngineResultsData() throws IloDecisionException {
    checkAbort();
    // send the result data to ODM
    IloScenario currentScenario = getOplDecisionEngine().getCurrentScenario();
    IloOplToRMMappingHandler mappingHandler = getOplDecisionEngine().getMappingAccessor().getOplToRMMappingHandler();
    // The scenario is set as the table container before writeAll, so the results land in the
    // current scenario's tables.
    mappingHandler.setTableContainer(currentScenario);
    try {
      mappingHandler.writeAll();
    } catch (IloException e) {
      throw IloDecisionException.wrappedError(e);
    }

  }

  /**
   * The solution flag comes only from the OPL error handler's ok state, not from any solver
   * status.
   */
  public boolean hasEngineSolution() {
    IloOplModel oplModel = getOplDecisionEngine().getOplModelAccessor().getOplModel();
    return oplModel.getSettings().getErrorHandler().ok();
  }

  /**
   * Same as the public variant, except the caller supplies the has-solution flag instead of
   * reading the error handler.
   */
  protected void publishEngineResultsState(boolean solutionState) throws IloDecisionException {
    checkAbort();
    // updates the result status
    IloPersistentSolveResultStatus resultStatus = makeResultStatus();
    resultStatus.setHasSolution(solutionState);
  }


  @Override
  public void publishEngineResultsState() throws IloDecisionException {
    checkAbort();

    IloPersistentSolveResultStatus resultStatus = makeResultStatus();
    boolean solutionState = hasEngineSolution();

    resultStatus.setHasSolution(solutionState);
  }

  /**
   * @return Returns the oplDecisionEngine.
   */
  public IloOplDecisionEngine getOplDecisionEngine() {
    return _oplDecisionEngine;
  }

  /**
   * @param oplDecisionEngine The oplDecisionEngine to set.
   */
  public void setOplDecisionEngine(IloOplDecisionEngine oplDecisionEngine) {
    this._oplDecisionEngine = oplDecisionEngine;
  }

  @Override
  public void publishErrorReport() throws IloDecisionException {
    IloOplModel oplModel = _oplDecisionEngine.getOplModelAccessor().getOplModel();
    oplModel.warnNeverUsedElements();
    IloOplErrorHandler oplErrorHandler = oplModel.getSettings().getErrorHandler();
    // Any error recorded on the model's error handler turns into a post-processing failure.
    if (!oplErrorHandler.ok()) {
      throw IloDecisionException.postProcessErrors();
    }
  }

  /**
   * Only solve and solve-anyway requests have a solve report to update. Any other request type
   * throws UnsupportedOperationException, so both result-state methods fail for it.
   */
  protected IloPersistentSolveResultStatus makeResultStatus() {
    IloEngineRequest request = getOplDecisionEngine().getEngineRequest();
    int type = request.getType();
    IloPersistentSolveResultStatus resultStatus;
    switch (type) {
    case IloEngineRequest.SOLVE_REQUEST:
    case IloEngineRequest.SOLVE_ANYWAY_REQUEST:
      resultStatus = IloScenarioHelper.getSolveReport(getOplDecisionEngine().getCurrentScenario()).getResultStatus();
      break;
    default: {
      throw new UnsupportedOperationException( "Unsupported engine request of type " + type);
      }
    }
    return resultStatus;
  }

  @Override
  public void publishGoalBounds() throws IloDecisionException {
    checkAbort();
    // not supported
  }
}
