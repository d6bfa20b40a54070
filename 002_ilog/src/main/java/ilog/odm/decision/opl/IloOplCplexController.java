/*
 * Builds and runs a CPLEX decision model from an OPL model and keeps the OPL side in step with the
 * CPLEX controller. buildModel installs monitoring, checks for a pending abort and hands the table
 * container to the RM-to-OPL and OPL-to-RM mapping handlers. It then calls
 * generateModelAndBuildRequirementsAndGoals, which runs getModel on the OPL model, generates it,
 * checks for reported errors and registers the requirement tree and goals. The model accessor,
 * mapping accessor and queued label callbacks live until end(), which releases them after the
 * superclass. The inner session evaluates expressions through the OPL model's solution getter once
 * its controller is attached.
 */
package ilog.odm.decision.opl;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.cppimpl.IloNumExprArg;
import ilog.concert.cppimpl.concert_wrapJNI;
import ilog.cplex.IloCplex;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.decision.IloAbortedException;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.concert.monitoring.IloMonitoringManager;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexModelingFactory;
import ilog.odm.decision.cplex.IloCplexRequirement;
import ilog.odm.decision.cplex.IloCplexSharedDefs;
import ilog.odm.decision.cplex.IloOplRequirementFactoryImpl;
import ilog.odm.decision.cplex.IloSessionCplex;
import ilog.odm.decision.cplex.monitoring.IloCplexMonitoringInstaller;
import ilog.odm.decision.cplex.monitoring.IloOplMonitoringManager;
import ilog.odm.decision.impl.modelFactory.IloOPLLabelCallback;
import ilog.odm.decision.impl.modelFactory.IloOplRequirementTreeBuilder;
import ilog.odm.newDecision.IloOplModelAccessorHandler;
import ilog.odm.newDecision.impl.IloOplMappingAccessor;
import ilog.odm.newDecision.impl.IloOplMappingAccessorHandler;
import ilog.odm.newDecision.impl.IloOplModelAccessor;
import ilog.odm.optimcore.IloOptimCoreMessageCodes;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloLogger;
import ilog.opl.IloOplExecutionController;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.oplodm.mapping.IloRMToOplMappingHandler;
import ilog.oplodm.util.IloCollectingReportHandler;
import ilog.oplodm.util.IloJavaProperties;

import java.util.Collection;
import java.util.LinkedList;
import java.util.logging.Logger;

/**
 * An IBM ILOG CPLEX controller that has additional features for executing OPL
 * models.
 */
public class IloOplCplexController extends IloCplexController implements IloOplMappingAccessorHandler, IloOplModelAccessorHandler {
  
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  protected static Logger LOG = IloLogger.getOptimCoreLogger();

  /**
   * Session whose getExprValue uses the base CPLEX evaluation until setController attaches an OPL
   * controller, and the OPL model's solution getter after that.
   */
  private static class SessionCplex extends IloSessionCplex {

    private SessionCplex(IloCplex cplex) {
      super(cplex);
    }

    /**
     * The OPL path casts expr to IloNumExprArg, so it only accepts expressions of that Concert
     * implementation type; anything else throws ClassCastException.
     */
    public double getExprValue(IloNumExpr expr) throws IloException {
      return _controller == null ? super.getExprValue(expr) : 
          _controller.getOplModel().getSolutionGetter().evalNumExpr((IloNumExprArg)expr);
    }

    public void setController(IloOplCplexController controller) {
      _controller = controller;
    }

    private IloOplCplexController _controller = null;
  }

  /**
   * Holds the OPL factory and OPL model that getOplFactory, getOplModel and endOplFactory read.
   */
  IloOplModelAccessor _modelAccessor = new IloOplModelAccessor();
  /**
   * Callbacks used during generation wait here until end() ends them; deleteLabelCallback drains
   * the list.
   */
  LinkedList<IloOPLLabelCallback> _labelCB2Delete = new LinkedList<IloOPLLabelCallback>();
  /**
   * Mapping accessor whose RM-to-OPL and OPL-to-RM handlers buildModel configures; endDataMapping
   * ends it.
   */
  IloOplMappingAccessor _mapping = new IloOplMappingAccessor();

  
  /**
   * The session is created inside the super(...) call, where Java forbids any use of this, so the
   * controller is attached to it only after the superclass constructor returns. If DUMP_FEASOPT is
   * set, the dump directory comes from the ilog.dump.dir property, with a fixed default when that
   * property is absent.
   */
  protected IloOplCplexController(IloDecisionModel model, IloCplex cplex, IloCplexSharedDefs defs) throws IloDecisionException {
    super(model, new SessionCplex(cplex), defs);
    if ( DUMP_FEASOPT ) {
      DUMP_FEASOPT_DIR = System.getProperty("ilog.dump.dir");
      if ( DUMP_FEASOPT_DIR == null )
        DUMP_FEASOPT_DIR = "C:/tmp/";
    }
    ((SessionCplex)reallyGetSessionCplex()).setController(this);
  }
  
  /**
   * Supplies an OPL requirement factory built from the shared definitions and bound to this
   * controller.
   */
  protected IloCplexModelingFactory makeModelingFactory(IloCplexSharedDefs defs) { 
    return new IloOplRequirementFactoryImpl(defs,this);    
  }

  /**
   * Read once at class load with Boolean.getBoolean, so it is true only when the ilog.dump.feasopt
   * system property equals "true", ignoring case.
   */
  static boolean DUMP_FEASOPT = Boolean.getBoolean("ilog.dump.feasopt");
  static String  DUMP_FEASOPT_DIR; 
  
  /**
   * Creates a decision model from the shared definitions, wraps it in a new controller and selects
   * the shared scope before returning it.
   */
  static IloOplCplexController makeController(IloCplex cplex, IloCplexSharedDefs defs) throws IloDecisionException {
    IloDecisionModel model = createModel(defs);
    IloOplCplexController res = new IloOplCplexController(model, cplex, defs);
    res.selectSharedScope(true);
    return res;
  }

  protected void map(IloCplexRequirement requirement, IloConstraint constraint) {
    super.map(requirement, constraint);
  }
  
  protected void updateWeightedPriority(IloCplexRequirement requirement, IloConstraint constraint, IloPriority priority) {
    super.updateWeightedPriority(requirement, constraint, priority);
  }

  /**
   * Removes the objective of the model.
   * 
   * @throws IloDecisionException
   *           if CPLEX fails to remove the objective.
   */
  public void removeObjective() throws IloDecisionException {
    try {
      // Any IloException from CPLEX is rethrown wrapped in an IloDecisionException.
      reallyGetSessionCplex().removeObjective();
    } catch (IloException e) {
      throw IloDecisionException.wrappedError(e);
    }
  }

  /**
   * Teardown order: superclass first, then queued label callbacks, then the data mapping, and the
   * OPL factory last; subclasses can override endDataMapping and endOplFactory to skip those
   * steps.
   */
  public void end() {
    LOG.fine("Ending OPLCplexController "+this);
    super.end();
    deleteLabelCallback();
    endDataMapping();
    endOplFactory();
  }

  protected void deleteLabelCallback() {
    // removeFirst empties the list while each callback is ended, so each one is ended once and a
    // second call finds nothing to do.
    while ( !_labelCB2Delete.isEmpty() ) {
      IloOPLLabelCallback cb = _labelCB2Delete.removeFirst() ;
      cb.end();
    }
  }

  protected void endDataMapping() {
    _mapping.end();
  }

  protected void endOplFactory() {
    // An already-ended factory is only logged; end() is still called on it.
    if ( _modelAccessor.getOplFactory().getEnv() == null )
      LOG.fine("Ending an OPL Factory (i.e. Concert env) already ended?");
    _modelAccessor.getOplFactory().end();
  }

  public IloOplFactory getOplFactory() {
    return _modelAccessor.getOplFactory();
  }

  public IloOplModel getOplModel() {
    return _modelAccessor.getOplModel();
  }

  protected void endCplex() {
  }

  public void buildModel(IloTableContainer data) throws IloDecisionException, IloJobListenerException {
    IloCplexMonitoringInstaller installer = new IloCplexMonitoringInstaller(this);
    installer.installCustomMonitoring();
    // see if the abort() of the controller was called
    IloOplExecutionController executionController = getOplModelAccessor().getOplModel().getSettings().getExecutionController();
    // Abort is enabled on OPL's execution controller before the pending-abort check; if an abort
    // is pending, OPL execution is aborted, monitoring is removed and IloAbortedException is
    // thrown before any data is wired.
    executionController.enableAbort();
    if (isAborted()) {
      this.abortOplModelIfNotNull(getOplModel());
      installer.desinstallCustomMonitoring();
      throw new IloAbortedException();
    }

    IloRMToOplMappingHandler rmToOplMappingHandler = getMappingAccessor().getRMToOplMappingHandler();
    // The finally removes the custom monitoring even when the monitoring event or the mapping
    // setup throws; a null data container sets a null schema provider.
    try {
      getMonitoringManager().buildModelEvent(
          "ProgressPanel.enginePhase.Type.data",
          getModelName(),
          ""
          );
      rmToOplMappingHandler.setTableProvider(data);
      getMappingAccessor().getOplToRMMappingHandler().setSchemaProvider(data==null?null:data.getSchemaCatalog());
      rmToOplMappingHandler.setOdmIssuesReport(getIssuesReport());      
    } finally {
      installer.desinstallCustomMonitoring();
    }
    
    // Aborts pass through unchanged and every other exception is wrapped. If the message contains
    // "load model" and an issue reporter exists, a warning first lists the OPL elements whose
    // RM-to-OPL mapping was skipped, when there are any.
    try {
      generateModelAndBuildRequirementsAndGoals();
    } catch (IloAbortedException e) {
      throw e;
    } catch (Exception ex) {
      if(ex.getMessage() != null && ex.getMessage().indexOf("load model") != -1) {
        IloIssueReporter reportHandler = getIssueReporter();
        if (reportHandler != null) {
          Collection<String> skippedMappings = rmToOplMappingHandler.getMappingDefinitionsList().getOplElementsWithRMToOPLSkippedMapping();
          if(!skippedMappings.isEmpty()) {
            reportHandler.warning(
                "IloOplCplexController.error_loading_model_warning_skipped", new Object[] { skippedMappings});
          }
        }
      }
      throw IloDecisionException.wrappedError(ex);
    } 
  }


  /**
   * Returns only when OPL's error handler reports ok and the issues report is absent or holds zero
   * ERROR issues in the "check" category. Otherwise it throws, using the collected error text when
   * the reporter is an IloCollectingReportHandler and a fixed message code otherwise.
   */
  private void checkErrorReporterAndThrow() throws IloDecisionException {
    if (getOplModel().getSettings().getErrorHandler().ok() &&
            ( getIssuesReport() == null || 
              getIssuesReport().getIssuesCount("check" , IloIssue.IssueType.ERROR,null,null) == 0  
            )
        )
      return;
    // errors were reported but no exception has been thrown:
    // throw a decision exception carrying the collected errors if available
    IloIssueReporter issuesReporter = getIssueReporter();
    if (issuesReporter instanceof IloCollectingReportHandler) {
      IloCollectingReportHandler errors = (IloCollectingReportHandler) issuesReporter;
      throw new IloDecisionException(errors.getErrorsAsString());
    } else {
      throw new IloDecisionException("ERRORS_REPORTED_FROM_OPL");

    }
  }

  protected void generateModelAndBuildRequirementsAndGoals() throws IloDecisionException, IloJobListenerException {
    IloOplRequirementTreeBuilder treeBuilder = (IloOplRequirementTreeBuilder) getTreeBuilder();

    IloCplexMonitoringInstaller installer = new IloCplexMonitoringInstaller(this);
    installer.installCustomMonitoring();
    if (isAborted()) {
      installer.desinstallCustomMonitoring();
      throw new IloAbortedException();
    }
    IloOPLLabelCallback cb = null;
    try {
      // The Concert string cache is switched on and off under the same property check, so the
      // cache is active only for this generation pass.
      if (IloJavaProperties.isCachingConcertString())
        concert_wrapJNI.enableStringCache();
      mapDataAndPreProcessOplModel();

      if (isAborted())
        throw new IloAbortedException();
      
      treeBuilder.updateControllerModelName();
      int type = getAlgorithmHeuristic();
      String modelName = getModelName();
      getMonitoringManager().buildModelEvent("ProgressPanel.enginePhase.Type.requirement",modelName,"");
      try {
        // A nonzero algorithm heuristic generates through a label callback tied to the tree
        // builder; zero uses plain generate().
        if ( type != 0 ) {
          cb = new IloOPLLabelCallback(this,treeBuilder);
          getOplModel().generate(cb);
        } else {
          getOplModel().generate();
        }
      }
      catch(RuntimeException ex) {
        IloOptimCoreMessageCodes.CIVOO1024W_error_while_generating.log(ex,new Object [] { modelName });
        IloIssueReporter reportHandler = getIssueReporter();
        if (reportHandler != null) {
          reportHandler.error(ex);
        }
        throw IloDecisionException.modelContainsError();
      }      
      // Catches errors that OPL reported without throwing during generation.
      checkErrorReporterAndThrow();
     
      if (isAborted())
        throw new IloAbortedException();
      
      treeBuilder.registerTree();
      treeBuilder.makeGoals();
    } finally {
      if (IloJavaProperties.isCachingConcertString())
        concert_wrapJNI.disableStringCache();
      
      installer.desinstallCustomMonitoring();
      if ( cb != null ) {
        cb.clear();
        _labelCB2Delete.add(cb);
      }

      if (isAborted())
        throw new IloAbortedException();
    }
  }

  public void mapDataAndPreProcessOplModel() throws IloDecisionException {
    try {
      // The result of getModel() is discarded; any exception it raises is wrapped, and errors
      // reported without an exception are then caught by checkErrorReporterAndThrow.
      getOplModel().getModel();
    } catch (Exception e) {
      throw IloDecisionException.wrappedError(e);
    }

    checkErrorReporterAndThrow();
    
  }

  public IloOplMappingAccessor getMappingAccessor() {
    return _mapping;
  }

  public IloOplModelAccessor getOplModelAccessor() {
    return _modelAccessor;
  }

  public void abort() {
    // After the superclass abort, the OPL model's execution is aborted as well when a model is
    // present.
    super.abort();
    abortOplModelIfNotNull(getOplModel());
  }

  protected IloMonitoringManager makeMonitoringManager() {
    return new IloOplMonitoringManager(this);
  }
  
  /**
   * aborts the execution of an OPL model, if not null.
   * 
   * @param model
   *          the OPL model
   */
  private void abortOplModelIfNotNull(IloOplModel model) {
    // Every Throwable from the OPL abort is caught and logged as a warning, so aborting never
    // propagates a failure to the caller.
    if (model == null)
      return;
    try {
      IloOptimCoreMessageCodes.CIVOO1002I_aborting_opl_execution.log();
      model.getSettings().getExecutionController().abort();
    } catch (Throwable e) {
      // just write a warn in the logs, we are aborting so we must not
      // crash further
      IloOptimCoreMessageCodes.CIVOO1023W_error_while_aborting.log(e);
    }
  }

}
