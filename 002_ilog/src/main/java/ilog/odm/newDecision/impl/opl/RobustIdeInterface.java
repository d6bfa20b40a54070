/*
 * Wraps an OPL IDE interface and tracks a four-state lifecycle (idle, prepared, started, stopped)
 * so that calls out of order are silently dropped. startSolve is forwarded only after
 * prepareModel, stopSolve only after startSolve, and deleteModel only when not idle. Report,
 * output, interactor and initialize calls pass straight through.
 */
package ilog.odm.newDecision.impl.opl;

import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.service.internal.IloService;
import ilog.odms.core.ModelOperation;
import ilog.opl.IloOplModel;
import ilog.oplodm.util.IloReportHandler;

/**
 * Wraps an OPL IDE interface and only forwards the solve lifecycle calls
 * that are valid for the current state.
 */
public final class RobustIdeInterface 
  implements IloOPLIDEInterface, IloService {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012";

  private final IloOPLIDEInterface _oplIdeInterface;
  
  private static int OPLIDE_STATE_IDLE = 0;
  private static int OPLIDE_STATE_PREPARED_MODEL = 1;
  private static int OPLIDE_STATE_START_SOLVE = 2;
  private static int OPLIDE_STATE_STOP_SOLVE = 3;
  
  /**
   * Current lifecycle state of the wrapped interface; starts idle and is only changed by the four
   * lifecycle methods.
   */
  private int _oplIdeState = OPLIDE_STATE_IDLE;

  public RobustIdeInterface(IloOPLIDEInterface oplIdeInterface) {
    super();
    this._oplIdeInterface = oplIdeInterface;
    
    assert _oplIdeInterface != null;
  }

  @Override
  public void prepareModel(IloOplModel model) {
    // Names are switched on before forwarding, and a running solve is stopped first. For example,
    // prepare, start, then prepare again forwards stopSolve and then prepareModel, ending in the
    // prepared state.
    model.getSettings().setWithNames(true);
    stopSolve();
    _oplIdeInterface.prepareModel(model);
    _oplIdeState = OPLIDE_STATE_PREPARED_MODEL;
  }

  @Override
  public void startSolve() {
    if (_oplIdeState == OPLIDE_STATE_PREPARED_MODEL) {
      _oplIdeInterface.startSolve();
      // Once stopped, further startSolve calls are dropped until prepareModel runs again.
      _oplIdeState = OPLIDE_STATE_START_SOLVE;
    }
  }

  @Override
  public void stopSolve() {
    if (_oplIdeState == OPLIDE_STATE_START_SOLVE ) {
      _oplIdeInterface.stopSolve();
      _oplIdeState = OPLIDE_STATE_STOP_SOLVE;
    }
  }

  @Override
  public void deleteModel() {
    // Deleting from the started state forwards stopSolve first and then deleteModel; a second
    // deleteModel in a row does nothing.
    if (_oplIdeState != OPLIDE_STATE_IDLE) {
      stopSolve();
      _oplIdeInterface.deleteModel();
      _oplIdeState = OPLIDE_STATE_IDLE;
    }
  }

  @Override
  public IloReportHandler getReportHandler() {
    return _oplIdeInterface.getReportHandler();
  }

  @Override
  public void clearAllOutputsAndProblems() {
    _oplIdeInterface.clearAllOutputsAndProblems();
  }

  @Override
  public boolean keepModelForInteraction() {
    // Always true, whatever the wrapped interface would answer.
    return true;
  }

  /* (non-Javadoc)
   * @see ilog.odm.service.internal.IloService#dispose()
   */
  @Override
  public void dispose() {
    // Dispose is forwarded only when the wrapped object is itself a service.
    if (_oplIdeInterface instanceof IloService) {
      ((IloService)_oplIdeInterface).dispose();
    }
    
  }

  /* (non-Javadoc)
   * @see ilog.odm.service.internal.IloService#initialize()
   */
  @Override
  public void initialize() throws Exception {
    _oplIdeInterface.initialize();
  }

  @Override
  public <InteractorType extends ModelOperation.Interactor<? extends ModelOperation>> InteractorType newInteractor(
      Class<InteractorType> interactorClass) {
    return _oplIdeInterface.newInteractor(interactorClass);
  }

}
