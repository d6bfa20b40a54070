package ilog.odm.newDecision.impl.opl;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.decision.IloAbortedException;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloMessageEvaluatorManager;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;
import ilog.odm.newDecision.IloDecisionEngine;
import ilog.odm.newDecision.IloDecisionEngineInterfaces;
import ilog.odm.newDecision.IloEngineExecutionController;
import ilog.odm.newDecision.IloMessageDefaultEvaluator;
import ilog.odm.newDecision.IloMessageParameterFormatter;
import ilog.odm.newDecision.impl.IloChangeListener;
import ilog.odm.newDecision.impl.IloMonitoringManager;
import ilog.odm.newDecision.impl.IloOplMappingAccessor;
import ilog.odm.newDecision.impl.IloOplMappingAccessorHandler;
import ilog.odm.newDecision.impl.IloOplModelAccessor;
import ilog.odm.newDecision.impl.controlling.IloAbortRecorder;
import ilog.odm.newDecision.impl.controlling.IloAborterAdapter;
import ilog.odm.newDecision.impl.controlling.IloExecutionControlBroadcast;
import ilog.odm.newDecision.impl.controlling.IloMonitoringAdapter;
import ilog.odm.scenario.IloIntermediateResultListener;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloErrorReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloLogger;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

import java.util.logging.Logger;

/**
 * Abstract base class for Optimization Programming Language (OPL) decision
 * engines.
 */
public abstract class IloOplDecisionEngine implements IloDecisionEngine,
		IloOplMappingAccessorHandler {
	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	static protected Logger LOG = IloLogger.getOptimCoreLogger();
	private final IloOptimDesc _desc;

	private final IloMonitoringManager _monitoringManager;
	private IloErrorReport _errorReport = null;
	private final IloExecutionControlBroadcast _executionController = new IloExecutionControlBroadcast();
	private IloDecisionEngineInterfaces.ModelBuilder _modelBuilder;
	private IloDecisionEngineInterfaces.ResultPublisher _publisher;

	private final IloMessageEvaluatorManager _msgEvaluator;

	private IloEngineRequest _request;

	private IloIssueReporter _issueReporter;
	private final IloScenario _scenario;
	private final IloOplMappingAccessor _mappingAccessor = new IloOplMappingAccessor();
	private final IloOplModelAccessor _modelAccessor = new IloOplModelAccessor();

	private final IloAbortRecorder _abortRec = new IloAbortRecorder();

	private String _modelName = null;

	protected IloOplDecisionEngine(IloOptimDesc optimDesc,
			IloScenario scenario) {
		_scenario = scenario;
		_desc = optimDesc;
		_msgEvaluator = new IloMessageEvaluatorManager();
		// makeMonitoringManager can be overridden and runs from this constructor, so an override
		// runs before subclass fields are set and must not depend on them.
		_monitoringManager = makeMonitoringManager();
		IloMessageDefaultEvaluator.registerDefaultEvaluators(_msgEvaluator);
		// The abort recorder is registered once, at construction, so isAborted and checkAbort see
		// abort requests sent through the broadcast whichever OPL model object is current.
		getExecutionEngineBroadcast().addEngineController(_abortRec);

		// monitor the case where some changes to the OPL model object
		// may result in the model object being replaced
		getOplModelAccessor().addModelChangeListener(
				new IloChangeListener() {

					// Runs whenever the accessor's OPL model changes. Each new model gets its own
					// aborter added to the broadcast, so an abort reaches the model actually in
					// use. Aborters added for earlier models are not removed here.
					public void notifyChanged(Object source) {
						IloAborterAdapter aborter = new IloAborterAdapter(
								getOplModelAccessor().getOplModel());
						getExecutionEngineBroadcast()
								.addEngineController(aborter);
					}
				});
	}

	/** {@inheritDoc} */
	public IloOplMappingAccessor getMappingAccessor() {
		return _mappingAccessor;
	}

	/** {@inheritDoc} */
	public IloOplModelAccessor getOplModelAccessor() {
		return _modelAccessor;
	}

	/**
	 * Get the objective value
	 * 
	 * @return the objective value
	 * @throws IloException
	 */
	public abstract double getObjectiveValue() throws IloException;

	/**
	 * Create the IloOplModel object and set up the underlying engine
	 * 
	 * @param opl
	 *            The OPL factory
	 * @param def
	 *            The model definition
	 * @return The created model object
	 * @throws IloDecisionException
	 */
	abstract protected IloOplModel makeModelAndEngine(IloOplFactory opl,
			IloOplModelDefinition def) throws IloDecisionException;

	/** {@inheritDoc} */
	public void freeMemory() {
		// Ends the OPL model through the accessor. After this, anything that reads the model
		// (postProcessResult, and getModelId on sub-model engines) must not be called. Only the
		// error report is dropped; the request and issue reporter stay until the next
		// beginSession.
		this.getOplModelAccessor().end();
		LOG.fine("Free memory for engine " + this);
		_errorReport = null;

	}

	/**
	 * Creates a model builder object used to build the model
	 * 
	 * @return The created object.
	 */
	protected IloDecisionEngineInterfaces.ModelBuilder makeModelBuilder() {
		return new IloOplModelBuilder(this);
	}

	protected IloDecisionEngineInterfaces.ResultPublisher makeResultPublisher() {
		return new IloOplResultPublisher(this);
	}

	/** {@inheritDoc} */
	public void postProcessResult() throws IloDecisionException {
		// Checked before the model is touched, so an aborted run raises IloAbortedException
		// instead of post-processing.
		checkAbort();
		IloOplModel oplModel = getOplModelAccessor().getOplModel();
		oplModel.setStatusSolutionGetter(true, false);
		// Any exception from postProcess, checked or not, is rethrown wrapped as
		// IloDecisionException.
		try {
			oplModel.postProcess();
		} catch (Exception e) {
			throw IloDecisionException.wrappedError(e);
		}
	}

	/**
	 * @return The current scenario associated to the engine
	 * 
	 */
	public IloScenario getCurrentScenario() {
		return _scenario;
	}

	/**
	 * @return The current monitoring manager associated to this engine.
	 */
	public IloMonitoringManager getMonitoringManager() {
		return _monitoringManager;
	}

	/** {@inheritDoc} */
	public void beginSession(IloEngineRequest request, IloErrorReport erep,
			IloIssueReporter report) throws IloJobListenerException {
		LOG.fine("Begin session for request " + request);
		_request = request;
		_errorReport = erep;
		_issueReporter = report;
		// The builder and publisher are created fresh for each session. The build and publish
		// methods delegate to them, so those methods may only be called between beginSession and
		// endSession.
		init();
		if (request.isSearchBoundsRequest()) {
			// For search-bounds requests a "findGoalBound" phase is reported before any building.
			// It carries the goal id, the findBestGoalBound flag as text (for example "true") and
			// the ignored priority, with 0 passed as a long.
			IloEnginePhase planning = new IloEnginePhase("findGoalBound",
					new String[] { request.getGoalId(),
							String.valueOf(request.findBestGoalBound()),
							request.getIgnoredPriority() }, 0l);
			getMonitoringManager().enginePhaseChanged(planning);
		}

	}

	private void init() {
		_modelBuilder = makeModelBuilder();
		_publisher = this.makeResultPublisher();
	}

	/**
	 * @return An IloMonitoringAdapter wrapping the monitoring manager of this
	 *         engine
	 */
	public IloMonitoringAdapter getMonitor() {
		// A new adapter is made on every call; all of them wrap the same monitoring manager.
		return new IloMonitoringAdapter(getMonitoringManager());
	}

	/**
	 * @return <code>true</code> if the execution has been aborted
	 */
	public boolean isAborted() {
		return _abortRec.isAborted();
	}

	/**
	 * Throw an IloAbortedException if the execution was aborted
	 * 
	 * @throws IloDecisionException
	 */
	protected void checkAbort() throws IloDecisionException {
		if (this.isAborted()) {
			throw new IloAbortedException();
		}
	}

	protected boolean isSubModelEngine() {
		return false;
	}

	/**
	 * @return the name of the OPL model if the engine is a sub-model engine,
	 *         else null.
	 */
	public String getModelId() {
		// The master engine returns null. Subclasses that answer true must already have an OPL
		// model set, because its name is read here.
		if (isSubModelEngine()) {
			return getOplModelAccessor().getOplModel().getName();
		}
		return null;
	}

	/**
	 * @return The name of the model
	 */
	public String getModelName() {
		return _modelName;
	}

	/**
	 * Set the name of the model
	 * 
	 * @param modelName
	 *            The name of the model
	 */
	public void setModelName(String modelName) {
		_modelName = modelName;
	}

	/**
	 * @return The error report associated to the engine
	 */
	public IloErrorReport getErrorReport() {
		return this._errorReport;
	}

	/**
	 * Returns the optimization model description associated to this engine
	 * 
	 * @return The optimization model description
	 */
	public IloOptimDesc getOptimModelDescription() {
		return _desc;
	}

	public void addDecisionVariableConstraints() throws IloDecisionException {
		_modelBuilder.addDecisionVariableConstraints();
	}

	public void buildObjective() throws IloDecisionException {
		_modelBuilder.buildObjective();
	}

	public void changeRequirementPriorities() throws IloDecisionException {
		_modelBuilder.changeRequirementPriorities();
	}

	public void publishEngineResultsData() throws IloDecisionException {
		_publisher.publishEngineResultsData();
	}

	public void publishEngineResultsState() throws IloDecisionException {
		_publisher.publishEngineResultsState();
	}

	public void publishGoalsBreadown() throws IloDecisionException,
			IloJobListenerException {
		_publisher.publishGoalsBreadown();
	}

	public void publishGoalsValues() throws IloDecisionException {
		_publisher.publishGoalsValues();
	}

	public void publishRequirements() throws IloDecisionException {
		_publisher.publishRequirements();
	}

	/** {@inheritDoc} */
	public IloIssueReporter getIssueReporter() {
		return this._issueReporter;
	}

	/** {@inheritDoc} */
	public IloEngineRequest getEngineRequest() {
		return this._request;
	}

	public void publishErrorReport() throws IloDecisionException {
		_publisher.publishErrorReport();
	}

	protected void registerMessagerFormatter(IloMessageParameterFormatter eval) {
		// Added to the same manager that already holds the default evaluators registered in the
		// constructor.
		_msgEvaluator.registerEvaluator(eval);
	}

	/**
	 * @return The message formatter
	 */
	public IloMessageParameterFormatter getMessageFormatter() {
		return _msgEvaluator;
	}

	protected IloExecutionControlBroadcast getExecutionEngineBroadcast() {
		return _executionController;
	}

	protected IloMonitoringManager makeMonitoringManager() {
		return new IloMonitoringManager();
	}

	/** {@inheritDoc} */
	public IloTable generateRequirementsPreview(boolean solve)
			throws IloDecisionException {
		IloTable table = null;

		IloSolutionReport conflictReport = IloScenarioHelper
				.getSolveReport(getCurrentScenario());
		table = conflictReport.getTableContainer().getTable(
				conflictReport.getRequirementTableId().toString());
		return table;
	}

	/** {@inheritDoc} */
	public void endSession() {
		LOG.fine("End session for engine " + this);
		_publisher = null;
		_modelBuilder = null;
		// Disables the broadcast so control calls stop reaching this session's controllers.
		// Builder and publisher are released, so building again needs a new beginSession.
		_executionController.disable();
	}

	/** {@inheritDoc} */
	public IloEngineExecutionController getExecutionController() {
		return this._executionController;
	}

	/** {@inheritDoc} */
	public void addEngineListener(IloIntermediateResultListener cb) {
		_monitoringManager.addEngineListener(cb);

	}

	/**
	 * Final, so subclasses cannot replace this build entry point; the work is done by the
	 * session's model builder.
	 */
	public final void buildDecisionModel() throws IloDecisionException,
			IloJobListenerException {
		_modelBuilder.buildDecisionModel();
	}

	public void publishGoalBounds() throws IloDecisionException {
		_publisher.publishGoalBounds();
	}

	/**
	 * A null id selects the master model description. An id missing from the sub-model collection
	 * gives a new description built from null and that id, so the result is never null.
	 */
	protected IloSubModelDesc getModelDesc() {
		String modelId = getModelId();
		if (modelId == null) {
			return getOptimModelDescription().getMasterModel();
		}
		IloSubModelDesc res = getOptimModelDescription()
				.getSubModelCollectionDesc().getSubModelDesc(modelId);
		if (res != null) {
			return res;
		} else {
			return new IloSubModelDesc(null, modelId);
		}
	}
}
