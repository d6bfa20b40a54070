/*
 * Runs an OPL model on CPLEX inside the decision-engine framework by wiring a legacy OPL
 * controller and its scenario processor into the newer engine lifecycle. makeModelAndEngine
 * creates the CPLEX instance, the OPL model and the controller, and must run before any method
 * that dereferences _controller or _cplex. Building and publishing are handed to companion builder
 * and publisher objects that read the controller back through getCplexController, while runEngine
 * passes requests to the scenario processor. A monitoring adapter created at construction supplies
 * the shared interrupter used for goal-bound searches and scenario setup.
 */
package ilog.odm.newDecision.legacyImpl;

import ilog.concert.IloException;
import ilog.concert.IloModeler;
import ilog.cplex.IloCplex;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloExplanation;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexSharedDefs;
import ilog.odm.decision.cplex.monitoring.IloCplexMonitoringInstaller;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.decision.cplex.scenario.IloScenarioInfo;
import ilog.odm.decision.cplex.scenario.IloScenarioProcessor;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.decision.impl.modelFactory.IloOplRequirementTreeBuilder;
import ilog.odm.decision.impl.modelFactory.IloXMLLoggingErrorReporter;
import ilog.odm.decision.opl.IloDefaultOPLControllerFactory;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.decision.util.IloEngineLoggingHelper;
import ilog.odm.newDecision.IloDecisionEngineInterfaces;
import ilog.odm.newDecision.impl.IloChangeListener;
import ilog.odm.newDecision.impl.IloOplMappingAccessor;
import ilog.odm.newDecision.impl.concert.IloConcertDecisionEngine;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.input.IloGoalBoundsRequest;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

import java.util.Iterator;

public class IloLegacyCplexDecisionEngine extends IloConcertDecisionEngine {
  static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Null until makeModelAndEngine sets it through the inner factory, or until a subclass calls
   * setController, so getMappingAccessor, runEngine and freeMemory need one of these to have run
   * first.
   */
  IloOplCplexController _controller;
  private final IloLegacyMonitoringAdapter _adapter;
  private IloCplex _cplex;

  public IloLegacyCplexDecisionEngine(IloOptimDesc desc, IloScenario scenario) {
    super(desc, scenario);
    // The adapter reads this engine's monitoring manager, so it is created only after super has
    // run; registering it on the broadcast routes controlling orders to the legacy interrupter.
    _adapter = new IloLegacyMonitoringAdapter(this);
    getExecutionEngineBroadcast().addEngineController(_adapter);
    // Keeps the controller's model accessor in step with this engine's by pushing the same factory
    // and model to it on each change; this relies on _controller being set first, which
    // makeModelAndEngine does before calling setOplModel.
    getOplModelAccessor().addModelChangeListener(new IloChangeListener() {
      @Override
      public void notifyChanged(Object source) {
        final IloOplFactory ilOplFactory = getOplModelAccessor().getOplFactory();
        final IloOplModel ilOplModel = getOplModelAccessor().getOplModel();
        _controller.getOplModelAccessor().setOplModel(ilOplFactory, ilOplModel);
      }
    });
  }

  @Override
  public IloModeler getModeler() {
    return _cplex;
  }

  /**
   * Builds the model for the current scenario with an XML-logging reporter, optionally solves it,
   * and turns the requirement explanations into a table built against the scenario's solve report.
   */
  @Override
  public IloTable generateRequirementsPreview(boolean solve) throws IloDecisionException {
    final IloCplexController controller = getCplexController();
    controller.setIssueReporter(new IloXMLLoggingErrorReporter());
    final IloScenario currentScenario = getCurrentScenario();
    try {
      ((IloOplCplexController) controller).buildModel(currentScenario);
    } catch (IloJobListenerException e1) {
      // A listener failure surfaces as the runtime exception the listener itself raised, so no
      // table is returned in that case.
      throwNestedRuntimeException(e1);
    }
    if (solve) {
      try {
        controller.solveAnyway(-1, false);
      } catch (final IloJobListenerException e) {
        throwNestedRuntimeException(e);
      }
    }
    ((IloOplCplexController) controller).getOplModel().setStatusSolutionGetter(true, false);
    final Iterator<?> iterator = controller.requirementsIterator();
    final IloExplanation explanation = controller.explainRequirements(iterator,
        new String[0], -1, true);
    final IloTable result = controller.getScenarioProcessor().makeExplanationTable(explanation,
        IloScenarioHelper.getSolveReport(currentScenario));
    ((IloOplCplexController) controller).getOplModel().resetSolutionGetter();
    return result;
  }

  /**
   * Never returns normally: it always throws the runtime exception carried by the listener
   * exception.
   */
  private void throwNestedRuntimeException(final IloJobListenerException e) {
    throw e.getRuntimeExceptionThrownByListener();
  }

  /**
   * Creates the solver first because both the OPL model and the controller are built on it; the
   * assertions require a CPLEX-based definition and no existing solver, so this runs once per
   * engine.
   */
  @Override
  public IloOplModel makeModelAndEngine(IloOplFactory factory, IloOplModelDefinition def)
      throws IloDecisionException {
    assert def.isUsingCplex();
    assert _cplex == null;
    try {
      setCplex(factory.createCplex());
    } catch (IloException e) {
      // A solver creation failure is wrapped before anything else is built, leaving _cplex and
      // _controller unset.
      throw IloDecisionException.wrappedError(e);
    }
    final IloOplModel model = factory.createOplModel(def, _cplex);
    _controller = makeController(_cplex);
    // Registering the model after the controller exists lets the change listener forward it to the
    // controller.
    getOplModelAccessor().setOplModel(factory, model);
    _controller.setTreeBuilder(new IloOplRequirementTreeBuilder(_controller,
        getOptimModelDescription()));
    final IloScenarioProcessor scenarioProcessor = _controller.getScenarioProcessor();
    final IloScenario scenario = getCurrentScenario();
    // Scenario info is filled in only when a current scenario is present.
    if (scenario != null) {
      final IloScenarioInfo info = scenarioProcessor.getScenarioInfo();
      setupScenarioInfo(info, scenario);
    }
    return model;
  }

  protected IloOplCplexController makeController(final IloCplex cplex) throws IloDecisionException {
    return (IloOplCplexController) new IloOplControllerFactory(cplex).makeController();
  }

  /**
   * Hands the given CPLEX instance to OPL controller creation and, as a side effect, stores the
   * new controller in the outer engine's _controller.
   */
  private class IloOplControllerFactory extends IloDefaultOPLControllerFactory {
    private final IloCplex _tmpCplex;

    public IloOplControllerFactory(final IloCplex cplex) {
      super(null);
      _tmpCplex = cplex;
    }

    @Override
    protected IloCplexController makeController(IloCplexSharedDefs defs)
        throws IloDecisionException {
      _controller = super.createOPLController(_tmpCplex, defs);
      return _controller;
    }
  }

  @Override
  public IloOplMappingAccessor getMappingAccessor() {
    return _controller.getMappingAccessor();
  }

  public IloOplCplexController getCplexController() {
    return _controller;
  }

  @Override
  protected IloDecisionEngineInterfaces.ModelBuilder makeModelBuilder() {
    return new IloLegacyModelBuilder(this);
  }

  @Override
  protected IloDecisionEngineInterfaces.ResultPublisher makeResultPublisher() {
    return new IloLegacyResultPublisher(this);
  }

  // Delegates the execution to the scenarioProcessor
  @Override
  public boolean runEngine() throws IloDecisionException, IloJobListenerException {
    final IloEngineRequest request = getEngineRequest();
    // Bounds-search requests go to findGoalBound and always report true; any other request returns
    // what the scenario processor's executeEngine reports.
    if (request.isSearchBoundsRequest()) {
      findGoalBound();
      return true;
    } else {
      return _controller.getScenarioProcessor().executeEngine(request);
    }
  }

  /**
   * Builds a goal-bounds request from the engine request, picking BEST when findBestGoalBound is
   * true and WORST otherwise, and has the processor write into the current scenario's goal-bounds
   * report using the adapter's interrupter.
   */
  private void findGoalBound() throws IloDecisionException, IloJobListenerException {
    final IloEngineRequest engineReq = getEngineRequest();
    final IloGoalBoundsRequest request = new IloGoalBoundsRequest(engineReq.getGoalId(),
        engineReq.findBestGoalBound() ? IloGoalBoundsRequest.Sense.BEST
            : IloGoalBoundsRequest.Sense.WORST, engineReq.getIgnoredPriority(), engineReq
            .getSolvingTimeLimit());
    final IloGoalBoundsReport goalBoundsReport = IloScenarioHelper
        .getScenarioGoalBoundsReport(getCurrentScenario());
    _controller.getScenarioProcessor().findGoalBound(request, goalBoundsReport,
        _adapter.getInterrupter());
  }

  /**
   * Links the scenario info to the scenario's solve report and input, the scenario itself, and the
   * adapter's interrupter, so the processor shares the interrupter that receives controlling
   * orders.
   */
  public void setupScenarioInfo(IloScenarioInfo info, IloScenario scenario) {
    info.setSolutionReport(IloScenarioHelper.getSolveReport(scenario));
    info.setInput(IloScenarioHelper.getScenarioInput(scenario));
    info.setScenario(scenario);
    info.setInterrupter(_adapter.getInterrupter());
  }

  @Override
  public void freeMemory() {
    // The controller is ended before the superclass releases its own resources.
    _controller.end();
    super.freeMemory();
  }

  // Plug the monitoring on the Cplex object before the publication of the results.
  @Override
  public void postProcessResult() throws IloDecisionException {
    IloCplexMonitoringInstaller installer = new IloCplexMonitoringInstaller(_controller);
    installer.installCustomMonitoring();
    // The finally block uninstalls the custom monitoring even if publishing throws, so it never
    // stays attached after this call.
    try {
      super.postProcessResult();
    } finally {
      installer.desinstallCustomMonitoring();
    }
  }

  protected void setController(IloOplCplexController controller) {
    _controller = controller;
  }

  @Override
  public IloValueAccessor getValueAccessor() {
    // A new accessor is made on each call and keeps the solver held at that moment.
    return new IloCplexValueAccessor(_cplex);
  }

  public IloCplex getCplex() {
    return _cplex;
  }

  @Override
  public double getObjectiveValue() throws IloException {
    // Gives NaN instead of failing when no solver has been assigned yet.
    return null == _cplex ? Double.NaN : _cplex.getObjValue();
  }

  /**
   * Both places that assign the solver go through here, so logging is configured on every solver
   * the engine holds.
   */
  protected void setCplex(IloCplex cplex) {
    _cplex = cplex;
    IloEngineLoggingHelper.setLogging(_cplex);
  }

}
