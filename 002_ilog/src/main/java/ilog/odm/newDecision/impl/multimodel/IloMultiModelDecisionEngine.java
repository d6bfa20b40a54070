/*
 * Runs an OPL model whose main script drives other OPL models as sub-models. runEngine registers
 * an IloScriptExecutionContext for the main model with the shared resolver, runs the model's
 * main(), and unregisters it afterwards. While that runs, generateSubModel builds a CP or CPLEX
 * sub-engine for a model and stores it by model name, and solveSubModel runs and publishes that
 * sub-engine, then ends and drops it. A solution counts only when main() returned a non-negative
 * value.
 */
package ilog.odm.newDecision.impl.multimodel;

import ilog.concert.IloException;
import ilog.cp.IloCP;
import ilog.cplex.IloCplex;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.impl.modelFactory.IloCompiledOptimDesc;
import ilog.odm.decision.impl.modelFactory.IloOptimDescCompiler;
import ilog.odm.decision.util.IloEngineLoggingHelper;
import ilog.odm.newDecision.IloDecisionEngine;
import ilog.odm.newDecision.IloDecisionEngineInterfaces;
import ilog.odm.newDecision.impl.opl.IloOplDecisionEngine;
import ilog.odm.newDecision.impl.opl.IloOplResultPublisher;
import ilog.odm.newDecision.legacyImpl.IloLegacyCplexSubModelEngine;
import ilog.odm.optimcore.IloOptimCoreMessageCodes;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.service.IloApplicationContext;
import ilog.opl.IloOplExecutionController;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

import java.util.HashMap;

@SuppressWarnings("serial")
public class IloMultiModelDecisionEngine extends IloOplDecisionEngine {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Publisher that also checks the main script's exit value: a solution counts only if main()
	 * returned 0 or more and the base publisher also finds one.
	 */
	private class IloOplMultiModelResultPublisher extends
			IloOplResultPublisher {
		protected IloOplMultiModelResultPublisher(IloOplDecisionEngine engine) {
			super(engine);
		}

		public boolean hasEngineSolution() {
			return hasValidMainExitValue() && super.hasEngineSolution();
		}

		/**
		 * Uses the combined test above, so a negative exit value is published as having no
		 * solution.
		 */
		public void publishEngineResultsState() throws IloDecisionException {
			publishEngineResultsState(hasEngineSolution());
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Variables
	// ////////////////////////////////////////////////////////////////////////

	/** The compiled optim descrition (written by the model factory) */
	private final IloCompiledOptimDesc _optimDesc;

	/** The generated subengines */
	private final HashMap<String, IloDecisionEngine> _generatedSubEngine = new HashMap<String, IloDecisionEngine>();

	/** Application context */
	private final IloApplicationContext _applicationContext;

	/** The main entry point return value */
	private int _mainExitValue = -1;

	/**
	 * -1 means no valid exit value; runEngine resets it to -1 before each main() call, so a run
	 * that throws keeps it invalid.
	 */
	private boolean hasValidMainExitValue() {
		return _mainExitValue >= 0;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Construction
	// ////////////////////////////////////////////////////////////////////////

	public IloMultiModelDecisionEngine(IloOptimDesc optimDesc,
			IloScenario scenario, IloApplicationContext applicationContext) {
		super(optimDesc, scenario);
		// The compiled description is kept apart from the one given to super; the CPLEX
		// sub-engines receive it in generateSubModel.
		_optimDesc = new IloOptimDescCompiler().compileDescription(optimDesc);
		_applicationContext = applicationContext;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Main Engine behavior
	// ////////////////////////////////////////////////////////////////////////

	/** Not implemented */
	@Override
	public void buildObjective() throws IloDecisionException {
		// nothing to do in this case
	}

	/** Not implemented */
	@Override
	public void addDecisionVariableConstraints() throws IloDecisionException {
		// nothing to do in this case
	}

	/** Not implemented */
	public double getObjectiveValue() throws IloException {
		throw new IloException("not imeplemented");
	}

	/**
	 * Create on OPL model for the main model.
	 * 
	 * @param opl
	 *            the OPL object factory
	 * @param odef
	 *            the OPL model definition
	 */
	public IloOplModel makeModelAndEngine(IloOplFactory opl,
			IloOplModelDefinition odef) throws IloDecisionException {
		IloOplModel res=null;
		try {
			// The model definition picks the solver: CP models get a new IloCP, all others a new
			// IloCplex, each with engine logging set before the model is created on it.
			if (odef.isUsingCP()) {
				IloCP cp = opl.createCP();
				IloEngineLoggingHelper.setLogging(cp);
				res = opl.createOplModel(odef, cp);
			} else {
				IloCplex cplex = opl.createCplex();
				IloEngineLoggingHelper.setLogging(cplex);
				res = opl.createOplModel(odef, cplex);
			}
		} catch (IloException e) {
			throw IloDecisionException.wrappedError(e);
		}
		IloOptimCoreMessageCodes.CIVOO1007I_creating_opl_model.log(res
				.getName());
		return res;
	}

	@Override
	public boolean runEngine() throws IloDecisionException {
		IloOplModel oplModel = getOplModelAccessor().getOplModel();
		String modelName = oplModel.getName();

		IloOptimCoreMessageCodes.CIVOO1008I_running_main_model.log(modelName);
		IloScriptExecutionContext ec = new IloScriptExecutionContext(this,
				_applicationContext);

		oplModel.setStatusSolutionGetter(true, false);
		// Registered before main() so that, while the script runs, a lookup for this model through
		// the resolver returns this engine and its application context; the finally block removes
		// it whether main() returns or throws.
		IloExecutionContextResolver.GetExecutionContextResolver()
				.registerContext(oplModel, ec);
		_mainExitValue = -1;
		try {
			// An exception from main() is only logged and leaves the exit value at -1, so the run
			// reports failure instead of throwing.
			_mainExitValue = oplModel.main();
		} catch (Exception x) {
			IloOptimCoreMessageCodes.CIVOO1025W_run_engine_exception.log(x,
					new Object[] { modelName });
		} finally {
			IloExecutionContextResolver.GetExecutionContextResolver()
					.unregister(oplModel);
		}

		// Success needs both a non-negative exit value and an error handler that is still ok;
		// main() returning 0 after an OPL error still yields false.
		return hasValidMainExitValue()
				&& oplModel.getSettings().getErrorHandler().ok();
	}

	@Override
	protected IloDecisionEngineInterfaces.ResultPublisher makeResultPublisher() {

		return new IloOplMultiModelResultPublisher(this);
	}

	/**
	 * Post processing is skipped for multi-model runs.
	 */
	@Override
	public void postProcessResult() throws IloDecisionException {
		LOG.fine("Multi-model: post processing skipped in multi-model");
	}

	// ////////////////////////////////////////////////////////////////////////
	// SubEngine Behavior
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Generate a new sub-engine associated with the given model.
	 * 
	 * @param model
	 *            The sub-model
	 * @return a boolean set to true if the operation was successful, false
	 *         otherwise.
	 */
	public boolean generateSubModel(IloOplModel model)
			throws IloDecisionException, IloJobListenerException {
		// create a new subengine for the given model
		IloOplDecisionEngine engine = null;
		String modelName = model.getName();

		// Sub-engines are keyed by model name: a name already in the map logs a warning and
		// returns true without building a second engine.
		if (_generatedSubEngine.get(modelName) != null) {
			IloOptimCoreMessageCodes.CIVOO1021W_model_was_already_generated
					.log(modelName);
			return true;
		}

		IloOptimCoreMessageCodes.CIVOO1004I_generating_submodel.log(modelName,
				model.getModelID());

		// CP sub-engines reuse the given model's CP instance and get the uncompiled description;
		// CPLEX sub-engines get the compiled description and the OPL factory.
		if (model.getModelDefinition().isUsingCP()) {
			IloOptimCoreMessageCodes.CIVOO1005I_creating_cp_subengine.log();
			engine = new IloCPSubModelEngine(getOptimModelDescription(), model,
					getCurrentScenario());

		} else {
			IloOptimCoreMessageCodes.CIVOO1006I_creating_cplex_subengine.log();
			engine = new IloLegacyCplexSubModelEngine(_optimDesc, model,
					getOplModelAccessor().getOplFactory(), getCurrentScenario());
		}

		// The sub-engine is wired to this engine's OPL factory, monitoring listeners and execution
		// broadcast before its session opens.
		engine.getOplModelAccessor().setOplModel(
				getOplModelAccessor().getOplFactory(), model);
		engine.addEngineListener(getMonitoringManager());

		getExecutionEngineBroadcast().addEngineController(
				engine.getExecutionController());

		engine.beginSession(getEngineRequest(), getErrorReport(),
				getIssueReporter());

		// If building throws, the finally block ends the session just opened and the engine is
		// never stored; only a fully built engine goes into the map.
		boolean built = false;
		try {
			engine.buildDecisionModel();
			// Without a scenario only the decision model is built; objective, requirement
			// priorities and variable constraints are skipped.
			if (engine.getCurrentScenario() != null) {
				engine.buildObjective();
				engine.changeRequirementPriorities();
				engine.addDecisionVariableConstraints();
			}
			built = true;
		} finally {
			if (!built) {
				engine.endSession();
			}
		}

		_generatedSubEngine.put(modelName, engine);

		return true;
	}

	/**
	 * Run the sub-engine associated with the given model.
	 * 
	 * @param model
	 *            The associated model.
	 */
	public boolean solveSubModel(IloOplModel model)
			throws IloDecisionException, IloJobListenerException {
		boolean runEngineOk;
		String modelName = model.getName();

		IloOptimCoreMessageCodes.CIVOO1009I_solving_submodel.log(modelName,
				model.getModelID());

		IloDecisionEngine engine = _generatedSubEngine
				.get(modelName);

		// The finally block ends and removes the sub-engine whenever one exists, so each stored
		// sub-engine runs at most once and a later solve of the same name builds a new one.
		try {
			if (engine == null) {
				// No stored engine but a model flagged as generated: a warning is logged and true
				// is returned without running anything.
				if (model.isGenerated()) {
					IloOptimCoreMessageCodes.CIVOO1021W_model_was_already_generated
							.log(modelName);
					return true;
				}

				IloOptimCoreMessageCodes.CIVOO1010I_generate_engine_for_submodel
						.log(modelName);
				if (!generateSubModel(model))
					return false;
			}

			engine = _generatedSubEngine.get(modelName);

			IloOptimCoreMessageCodes.CIVOO1011I_running_submodel_engine.log(
					engine, modelName);
			runEngineOk = false;

			IloOplExecutionController executionController = model
					.getSettings().getExecutionController();

			// The execution controller is told of the call before the run and of its return in a
			// finally block, so it sees the return, with false, even when runEngine throws.
			if (model.hasCP()) {
				IloCP cp = model.getCP();
				IloEngineLoggingHelper.setLogging(cp);
				try {
					executionController.notifyCall(cp.getCPImpl());
					runEngineOk = engine.runEngine();
				} finally {
					executionController.notifyReturn(cp.getCPImpl(),
							runEngineOk);
				}
			} else {
				IloCplex cplex = model.getCplex();
				IloEngineLoggingHelper.setLogging(cplex);
				try {
					executionController.notifyCall(cplex.getCplexImpl());
					runEngineOk = engine.runEngine();
				} finally {
					executionController.notifyReturn(cplex.getCplexImpl(),
							runEngineOk);
				}
			}

			IloOptimCoreMessageCodes.CIVOO1012I_completed_engine_run.log(engine,
					runEngineOk);
			// Without a scenario nothing is published and the run result is returned as is.
			if (engine.getCurrentScenario() == null)
				return runEngineOk;

			// The results state is published for failed runs too; goals, requirements and the
			// error report only after a successful run.
			engine.publishEngineResultsState();
			if (runEngineOk) {
				IloOptimCoreMessageCodes.CIVOO1013I_publising_results_for_engine
						.log(engine);
				engine.publishGoalsBreadown();
				engine.publishGoalsValues();
				engine.publishRequirements();
				engine.publishErrorReport();
			} else {
				return false;
			}
			return true;
		} finally {
			if (engine != null) {
				IloOptimCoreMessageCodes.CIVOO1014I_ending_engine.log(engine);
				_generatedSubEngine.remove(modelName);
				engine.endSession();
			}
		}
	}
}
