/*
 * Concert flavour of the OPL decision engine: subclasses supply the modeler and the value
 * accessor. This class owns the argument-evaluator context, registers a message formatter built on
 * it, and keeps one objective model created lazily from the model description's goals. That
 * objective model is shared by goal updates, objective setup and the Concert result publisher this
 * class creates.
 */
package ilog.odm.newDecision.impl.concert;

import ilog.concert.IloModeler;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.decision.impl.modelFactory.IloArgumentEvaluator;
import ilog.odm.decision.impl.modelFactory.IloConcertArgumentEvaluatorContext;
import ilog.odm.newDecision.IloConcertEngine;
import ilog.odm.newDecision.IloDecisionEngineInterfaces;
import ilog.odm.newDecision.IloGoalModel;
import ilog.odm.newDecision.IloObjectiveModel;
import ilog.odm.newDecision.impl.opl.IloOplDecisionEngine;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.opl.IloOplModel;

/**
 * Implementation of ODM engine for Concert.
 */
public abstract class IloConcertDecisionEngine extends IloOplDecisionEngine implements IloConcertEngine {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private final IloConcertArgumentEvaluatorContext _context;
	private IloObjectiveModel _objective;

	protected IloConcertDecisionEngine(IloOptimDesc desc, IloScenario scenario) {
		super(desc, scenario);
		// The context is built before registering the formatter because the evaluator wraps it;
		// the context refers back to this engine.
		_context = new IloConcertArgumentEvaluatorContext(this);
		registerMessagerFormatter(new IloArgumentEvaluator(_context));
	}

	public abstract IloModeler getModeler();

	@Override
	protected IloDecisionEngineInterfaces.ResultPublisher makeResultPublisher() {
		return new IloConcertResultPublisher(this);
	}

	@Override
	public abstract IloValueAccessor getValueAccessor();

	IloConcertArgumentEvaluatorContext getEvaluatorContext() {
		return _context;
	}

	/**
	 * A goal id not found in the objective model is ignored without error.
	 */
	public void updateOneGoal(String goalId, double newWeight, boolean newActive) {
		IloObjectiveModel objective = getOrCreateObjectiveModel();
		IloGoalModel modelGoal = objective.getModelGoalByName(goalId);
		if (null != modelGoal)
			modelGoal.update(newWeight, newActive);
	}

	public IloObjectiveModel getOrCreateObjectiveModel() {
		if (_objective == null) {
			_objective = new IloObjectiveModel(getModelDesc().getGoalsDesc());
		}
		return _objective;
	}

	/**
	 * Builds the objective on the model currently held by the OPL model accessor. It uses the
	 * subclass modeler together with the engine request, current scenario and issue reporter.
	 */
	public void setupObjective() {
		IloObjectiveModel odmObjective = getOrCreateObjectiveModel();
		IloOplModel oplModel = getOplModelAccessor().getOplModel();
		odmObjective.makeObjective(oplModel, getModeler(), getEngineRequest(), getCurrentScenario(),
				getIssueReporter());
	}

}
