/*
 * Builds the goal breakdown trees that are shown after a solve. publishGoalsBreakdown walks the
 * visible goals and hands each goal name to one shared IloOPLSolutionExpCallback. That callback
 * calls back into getDexprDesc, makeTopDecisionVariableValue and addLeafDecisionVariableValue to
 * create the tree nodes. Aggregated sub-goals with a sum display are then wrapped under an extra
 * top node. The sub-model description and the model name are computed lazily and cached. end()
 * releases the callbacks queued during publication, and the compiled sub-model if this factory
 * built it.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.cppimpl.concert_wrapJNI;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.concert.monitoring.IloSolveAnywayCallback;
import ilog.odm.decision.opl.IloOplProfilerHelper;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.newDecision.IloBreakdownVariableFactory;
import ilog.odm.newDecision.IloGoalModel;
import ilog.odm.newDecision.IloMessageParameterFormatter;
import ilog.odm.newDecision.IloObjectiveModel;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.template.optim.IloGoalAggregationDesc;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalRefDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.opl.IloOplProfiler;
import ilog.opl.IloOplSettings;
import ilog.oplodm.util.IloJavaProperties;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class IloGoalBreakdownFactoryImpl implements IloGoalBreakdownFactory {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

	/**
	 * Placed before each evaluated key argument in makeKeyLabel, so a label "" with arguments
	 * evaluating to 3 and "A" becomes "/--/3/--/A".
	 */
	private static final String KEY_SEPARATOR = "/--/";

	IloOplArgumentDescEvaluatorContext _oplEvaluatorContext;
	IloMessageParameterFormatter _msgEvaluator;
	IloSolveAnywayCallback _monitor;
	/**
	 * True only while makeKeyLabel is evaluating key arguments; isEvalutingKey exposes it.
	 */
	private boolean _evalutingKey;
	IloBreakdownVariableFactory _factory;
	IloObjectiveModel _goalModels;
	private SubModelDesc _subModelDesc;
	/**
	 * Callbacks created by publishGoalsBreakdown; they are kept here until end() ends them.
	 */
	private final LinkedList<IloOPLSolutionExpCallback> _solutionCb2Delete = new LinkedList<IloOPLSolutionExpCallback>();
	/**
	 * Set by compileSubModel; end() ends _subModelDesc only after a compile has happened.
	 */
	boolean ownSubModel = false;
	private final String _modelId;
	private String _modelName; // computed lazily

	public IloGoalBreakdownFactoryImpl(IloOplArgumentDescEvaluatorContext context,
			IloMessageParameterFormatter messageFormater, IloBreakdownVariableFactory factory,
			IloObjectiveModel model, String modelId) {
		// Supplies a monitor whose four methods do nothing except return true.
		this(context, messageFormater, factory, model, modelId,
				new IloSolveAnywayCallback() {

					public boolean onSearchFeasibleSolution(String model,
							IloPriority maxRelaxablePriorityLevel,
							Collection<?> relaxblesRanges,
							boolean isHighestRelaxablePriority) {
						return true;
					}

					public boolean onSearchOptimalSolution(String model,
							IloPriority maxRelaxablePriorityLevel) {
						return true;
					}

					public boolean onBuildModel(String modelingType,
							String model, String label) {
						return true;
					}

					public boolean onPublishSolution(String publicationType,
							String model, String label) {
						return true;
					}

				});
	}
	
	public IloGoalBreakdownFactoryImpl(IloOplArgumentDescEvaluatorContext context,
			IloMessageParameterFormatter messageFormater, IloBreakdownVariableFactory factory,
			IloObjectiveModel goalModel, String modelId,
			IloSolveAnywayCallback monitor) {
		_oplEvaluatorContext = context;
		_msgEvaluator = messageFormater;
		_modelId = modelId;
		_goalModels = goalModel;
		_monitor = monitor;
		_factory = factory;
	}

	/**
	 * The first call compiles and caches the descriptor; later calls return the cached one or the
	 * one given to setSubModelDesc.
	 */
	SubModelDesc getSubModelDesc() {
		if (_subModelDesc == null) {
			setSubModelDesc(compileSubModel());
		}
		return _subModelDesc;
	}

	/**
	 * Uses the master model when _modelId is null or matches the master's name, otherwise the
	 * sub-model with that id.
	 */
	private SubModelDesc compileSubModel() {
		IloOptimDesc desc = getEvaluatorContext()
				.getOptimModelDescription();
		IloSubModelDesc subModelDesc = desc.getMasterModel();
		if (_modelId != null
				&& !_modelId.equals(desc.getMasterModel()
						.getName())) {
			subModelDesc = desc.getSubModelCollectionDesc().getSubModelDesc(
					_modelId);
			// An unknown id is reported as a warning and replaced by an empty placeholder, so the
			// compile still yields a SubModelDesc.
			if (subModelDesc == null) {
				getEvaluatorContext().getIssueReporter().warning(
						"ilog.decision.multimodel.unfoundModel",
						new Object[] { _modelId });
				subModelDesc = new IloSubModelDesc(null, "NoDesc");
			}
		}
		DescriptorFactory factory = makeDescriptorFactory();
		// The visitor turns the template description into the SubModelDesc that getDexprDesc and
		// computeModelName read.
		SubModelDesc ret = (SubModelDesc)subModelDesc.acceptVisitor(factory,  null);
		this.ownSubModel = true;
		return ret;
	}

	private DescriptorFactory makeDescriptorFactory() {
		return new OPLDescriptorFactory();
	}

	public IloSolveAnywayCallback getMonitor() {
		return _monitor;
	}

	/**
	 * Ends the queued callbacks in the order they were added, removing each one so it is ended
	 * only once.
	 */
	public void end() {
		while (!_solutionCb2Delete.isEmpty()) {
			IloOPLSolutionExpCallback cb = _solutionCb2Delete
					.removeFirst();
			cb.end();
		}
		if (this.ownSubModel) {
			_subModelDesc.end();
		}
	}

	/**
	 * Starts from ctLabel and appends, for each key argument, the separator and the evaluated
	 * value, writing "null" for a null value; with no arguments it returns ctLabel unchanged.
	 */
	protected String makeKeyLabel(KeyDesc keyDescription, Parameter param, String ctLabel) {
		_evalutingKey = true;
		ArgumentDesc[] keysDecription = keyDescription.getArguments();
		StringBuffer sb = new StringBuffer(ctLabel);
		for (int i = 0; i < keysDecription.length; i++) {
			sb.append(KEY_SEPARATOR);
			Object v = keysDecription[i].evaluate(_oplEvaluatorContext, param);
			if (v == null)
				keysDecription[i].evaluate(_oplEvaluatorContext, param);
			if (v == null)
				v = "null";
			sb.append(v.toString());
		}
		_evalutingKey = false;
		return sb.toString();
	}

	public boolean isEvalutingKey() {
		return _evalutingKey;
	}

	/**
	 * Wraps the whole build in the profiler's collection start and end calls and notifies the
	 * monitor once with the model name. It then reuses one solution callback for every visible
	 * goal.
	 */
	public void publishGoalsBreakdown() throws IloDecisionException,
			IloJobListenerException {
		//Profiler
		IloOplSettings settings = _oplEvaluatorContext.getOplModelAccessor().getOplModel().getSettings();
		IloOplProfiler profiler = settings.hasProfiler() ? settings.getProfiler(): null;
		IloOplProfilerHelper.startBuildingGoalsBreakDownCollection(profiler);
		String modelName = getModelName();
		this.getMonitor().onPublishSolution(
				"ProgressPanel.enginePhase.Type.goal", modelName, "");
		try {
			Iterator<IloGoalModel> iterator = _goalModels.getVisibleGoals();
			IloOPLSolutionExpCallback oplSolutionCB = new IloOPLSolutionExpCallback(
					this);
			while (iterator.hasNext()) {
				IloGoalModel model = iterator.next();
				try {
					// The string cache is turned on per goal and turned off in the finally block,
					// so a goal that fails does not leave it enabled.
					if (IloJavaProperties.isCachingConcertString())
						concert_wrapJNI.enableStringCache();
					
					String goalName = model.getName();
					IloOplProfilerHelper.startBuildingGoalBreakDown(profiler, goalName);
					model.setGoalBreakdown(oplSolutionCB
							.processOplDecisionExpr(goalName));
					// For an aggregated sub-goal whose aggregation has a sum display, the
					// evaluated tree is renamed to its formatted explanation. It is then nested
					// under a new top node that keeps the original name and value and uses the sum
					// display. For example, goal "cost" with value 12 becomes a node "cost" (12)
					// whose only child is the renamed tree.
					if (model.isAggregatedSubGoal()) {
						IloGoalsDesc goalsDesc = _oplEvaluatorContext
								.getOptimModelDescription().getMasterModel()
								.getGoalsDesc();
						IloGoalDesc goalDesc = goalsDesc.getGoalDesc(goalName);
						// An aggregated sub-goal's descriptor has to be an IloGoalRefDesc, or this
						// cast throws.
						IloGoalRefDesc goalRefDesc = (IloGoalRefDesc) goalDesc;
						IloGoalAggregationDesc aggregationDesc = goalRefDesc
								.getAggregationDesc();
						if (aggregationDesc != null
								&& aggregationDesc.getSumDisplay() != null) {

							IloBreakdownVariable evaluatedVariable = model
									.getBreakdown();
							IloBreakdownVariable topVariable = _factory
									.breakdownVariable(evaluatedVariable
											.getName(), evaluatedVariable
											.getValue(), aggregationDesc
											.getSumDisplay());
							evaluatedVariable
									.setName(evaluatedVariable
											.getFormattedExplanation(_msgEvaluator)
											.toString());
							topVariable.addChild(evaluatedVariable);
							model.setGoalBreakdown(topVariable);
						}
					}
				} finally {
					IloOplProfilerHelper.endBuildingGoalBreakDown(profiler);
					if (IloJavaProperties.isCachingConcertString())
						concert_wrapJNI.disableStringCache();

				}
			}
			// The callback is queued for end(); clear() drops its references to this factory and
			// to its stacks.
			_solutionCb2Delete.addLast(oplSolutionCB);
			oplSolutionCB.clear();
		} finally {
			IloOplProfilerHelper.endBuildingGoalsBreakDownCollection(profiler);
		}
	}

	/**
	 * A computed null name is not cached, so it is recomputed on every call.
	 */
	private String getModelName() {
		if (_modelName == null) {
			_modelName = computeModelName();
		}
		return _modelName;
	}

	/**
	 * Formats the model name message with no parameters and its arguments formatted at once;
	 * without a model name it falls back to _modelId.
	 */
	private String computeModelName() {
		MessageDesc modelName = getSubModelDesc().getModelProperties()
				.getModelName();
		if (modelName != null) {
			IloMessage message = makeMessage(modelName, Parameter.EMPTY, true,
					_msgEvaluator);
			return message.format(_msgEvaluator).toString();
		} else {
			return _modelId;
		}
	}

	/**
	 * Descends one tree level per DexprLevelDesc, finding or creating the child named by that
	 * level's key. A new node at any level starts at value. An existing leaf adds value to its
	 * own, and existing intermediate nodes are left as they are. For example, with keys 1,2, a
	 * term of 3 creates /--/1 (3) and /--/2 (3). A second term of 4 with the same keys leaves
	 * /--/1 at 3 and makes the leaf 7. With no levels nothing is added.
	 */
	public void addLeafDecisionVariableValue(IloBreakdownVariable rootVariable,
			DexprDesc desc, Parameter parameter, double value)
			throws IloDecisionException {

		DexprLevelDesc[] levels = desc.getLevelDescs();
		IloBreakdownVariable parentVariable = rootVariable;
		for (int i = 0; i < levels.length; i++) {
			String key = makeKeyLabel(levels[i].getKeyDesc(), parameter, "");
			IloBreakdownVariable child = parentVariable.getChild(key);
			if (child == null) {
				child = makeDecisionVariableValue(levels[i], key, parameter,
						value);
				parentVariable.addChild(child);
			} else if (i == levels.length - 1) {
				// leaf value
				child.setValue(value + child.getValue());
			}
			parentVariable = child;
		}
	}

	/**
	 * The node takes the key label as its name and an explanation evaluated with the caller's
	 * parameter.
	 */
	IloBreakdownVariable makeDecisionVariableValue(DexprLevelDesc desc,
			String key, Parameter parameter, double value)
			throws IloDecisionException {
		return _factory.breakdownVariable(key, value,
				makeEvaluatedMessage(desc.getExplanationMsg(), parameter));
	}

	/**
	 * The top node is named after the descriptor, with an explanation that takes no parameters.
	 */
	public IloBreakdownVariable makeTopDecisionVariableValue(DexprDesc desc,
			double value) throws IloDecisionException {
		return _factory.breakdownVariable(
				desc.getDescriptor().getName(),
				value,
				makeEvaluatedMessage(desc.getExplanationMsg(),
						Parameter.EMPTY));
	}

	private Object makeEvaluatedMessage(MessageDesc explanationMsg,
			Parameter empty) {
		return makeMessage(explanationMsg, empty, true, _msgEvaluator);
	}

	/**
	 * Leaves each argument as an unformatted ArgumentValue, which is why no formatter is needed.
	 */
	static IloMessage makeMessage(MessageDesc explanationMsg, Parameter param) {
		return makeMessage(explanationMsg, param, false, null);
	}

	/**
	 * Each argument is wrapped as an ArgumentValue bound to param. When evaluateArgument is true,
	 * it is replaced by the formatter's output, so evaluator must then be non-null. A null
	 * argument array gives a message built from the format alone.
	 */
	private static IloMessage makeMessage(MessageDesc explanationMsg,
			Parameter param, boolean evaluateArgument,
			IloMessageParameterFormatter evaluator) {
		String messageFormat = explanationMsg.getDesc().getMessageFormat();
		ArgumentDesc[] argsDesc = explanationMsg.getArgsDesc();
		IloMessage msg = null;
		if (argsDesc != null) {
			Object[] msgParameter = new Object[argsDesc.length];
			for (int i = 0; i < argsDesc.length; i++) {
				msgParameter[i] = new ArgumentValue(argsDesc[i], param);
				if (evaluateArgument) {
					msgParameter[i] = evaluator.formatValue(msgParameter[i]);
				}
			}
			msg = IloMessage.createMessage(messageFormat, msgParameter);
		} else {
			msg = IloMessage.createMessage(messageFormat);
		}
		return msg;
	}

	/**
	 * May trigger the lazy sub-model compile on first use.
	 */
	public DexprDesc getDexprDesc(String name) {
		GoalsDesc goalsDesc = getSubModelDesc().getGoalsDesc();
		return goalsDesc.getDexprDesc(name);
	}

	public IloOplArgumentDescEvaluatorContext getEvaluatorContext() {
		return _oplEvaluatorContext;
	}

	public void setSubModelDesc(SubModelDesc subModelDesc) {
		_subModelDesc = subModelDesc;
	}

}
