/*
 * Builds the requirement tree for an OPL model on top of the CPLEX tree builder. Constraints
 * become leaf, merged-range or composite requirements. Rule constraints are grouped by their rule
 * data row and tied to the rule tables, and visible OPL decision expressions become weighted
 * goals. The builder is also its own evaluator context: it routes script and map-index evaluation
 * to a label or cached evaluator and passes on a flag saying whether a key is being computed. Rule
 * requirements gathered in _ruleKey2Requirements are only attached to folders when registerTree
 * runs registerRules. end releases the native evaluators, solution callbacks and the empty index
 * array.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloForAllRange;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;
import ilog.concert.IloStringArray;
import ilog.concert.cppimpl.concert_wrapJNI;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.decision.IloCompositeRequirement;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementConnector;
import ilog.odm.decision.cplex.IloCplexCompositeRequirement;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexDecisionVariable;
import ilog.odm.decision.cplex.IloCplexEvaluatedDecisionVariable;
import ilog.odm.decision.cplex.IloCplexModelingFactory;
import ilog.odm.decision.cplex.IloCplexRequirement;
import ilog.odm.decision.cplex.IloOplDecisionVariable;
import ilog.odm.decision.cplex.IloOplRequirementFactoryImpl;
import ilog.odm.decision.cplex.IloWeightedObjective;
import ilog.odm.decision.cplex.monitoring.IloCplexMonitoringInstaller;
import ilog.odm.decision.opl.IloConstraintRequirement;
import ilog.odm.decision.opl.IloDecisionOplErrorMessage;
import ilog.odm.decision.opl.IloForAllRangeRequirement;
import ilog.odm.decision.opl.IloMultipleForAllRangesRequirement;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.decision.opl.IloOplProfilerHelper;
import ilog.odm.decision.opl.IloOplSubModelController;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.newDecision.impl.IloOplModelAccessor;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.data.IloLinkedData;
import ilog.odm.scenario.data.IloTableContainer;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.template.optim.IloGoalAggregationDesc;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalRefDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.scenario.template.optim.IloOplConstraintDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.utils.IloIssueReporter;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplProfiler;
import ilog.opl.IloOplScriptExpression;
import ilog.opl.IloOplSettings;
import ilog.opl_core.cppimpl.IloMapIndexArray;
import ilog.opl_core.cppimpl.IloOplObject;
import ilog.oplodm.util.IloJavaProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * IloOplRequirementTreeBuilder
 * 
 * Builds the requirement tree for monitoring model.
 * 
 */
public class IloOplRequirementTreeBuilder
		extends
			IloCplexRequirementTreeBuilder
		implements
			IloOplArgumentDescEvaluatorContext,
			IloGoalBreakdownFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	/**
	 * Set only through setLabelScriptEvaluator; while it is non-null, isInLabelCallback is true
	 * and evaluate routes every script to it instead of the cached evaluator.
	 */
	private OPLScriptExpressionEvaluator _lbScriptEvaluator;
	/**
	 * Default script evaluator, created in init and ended and nulled in end.
	 */
	private CachedScriptEvaluator _cachedScriptEvaluator;
	private MapIndexEvaluator _mapIndexEvaluator;
	/**
	 * Maps a rule key (table id, "-", first row key item) to its requirement, so constraints from
	 * the same rule row share one requirement and registerRules can find them with the same key
	 * format.
	 */
	private HashMap<String, IloRequirement> _ruleKey2Requirements;

	/**
	 * True only while makeKeyLabel runs; evaluateMapIndex and evaluate forward it so evaluators
	 * can tell key evaluation from label evaluation.
	 */
	private boolean _evalutingKey;

	/**
	 * Callbacks created by publishGoalsBreakdown, kept here until end calls end on each.
	 */
	private final LinkedList<IloOPLSolutionExpCallback> _solutionCb2Delete = new LinkedList<IloOPLSolutionExpCallback>();

	/**
	 * Zero-length native index array made in init from the OPL factory environment and ended in
	 * end.
	 */
	private IloMapIndexArray _emptyArray;
	/**
	 * Read only for the master model; stays null for sub-models, which makes registerRules return
	 * at once and stops makeRuleMessage from searching categories.
	 */
	private RuleCategories _ruleCategories;
	/**
	 * Keyed by constraint label, so registering the same label twice keeps only the last
	 * descriptor and yields a single warning.
	 */
	private final HashMap<String, IloOplConstraintDesc> _logicalConstraints = new HashMap<String, IloOplConstraintDesc>();

	public IloOplRequirementTreeBuilder(IloOplSubModelController controller,
			IloCompiledOptimDesc optimDesc) {
		// Sub-model variant: the sub-model name is handed to the base builder, and the sub-model
		// controller is used as an OPL CPLEX controller in init.
		super(controller, optimDesc, controller.getSubModelName());
		init(controller);
	}

	public IloOplRequirementTreeBuilder(IloOplCplexController controller,
			IloOptimDesc desc) {
		super(controller, desc);
		init(controller);
	}

	private void init(IloOplCplexController controller) {
		// Only the master model reads rule categories; sub-models reject rule constraints in
		// addConstraint.
		if (isMasterModel())
			_ruleCategories = super.getOptimDesc().getRuleCategories();
		IloOplFactory factory = getOplController().getOplFactory();
		_cachedScriptEvaluator = new CachedScriptEvaluator(factory, this);
		_mapIndexEvaluator = new MapIndexEvaluator(this);
		setEvaluatingKey(false);
		_ruleKey2Requirements = new HashMap<String, IloRequirement>();
		_emptyArray = new IloMapIndexArray(controller.getOplFactory().getEnv(),
				0);
	}

	/**
	 * The cast holds because both constructors pass an IloOplCplexController (the sub-model
	 * controller is one, as init accepts it) to the base builder.
	 */
	IloOplCplexController getOplController() {
		return (IloOplCplexController) super.getCplexController();
	}

	OPLScriptExpressionEvaluator getLabelScriptEvaluator() {
		return _lbScriptEvaluator;
	}

	/**
	 * Passing null leaves label-callback mode, so later evaluate calls go back to the cached
	 * evaluator.
	 */
	@Override
	public void setLabelScriptEvaluator(OPLScriptExpressionEvaluator scriptEvaluator) {
		_lbScriptEvaluator = scriptEvaluator;
	}

	private OPLScriptExpressionEvaluator getOPLScriptEvaluator() {
		return _cachedScriptEvaluator;
	}

	@Override
	protected DescriptorFactory makeDescriptorFactory() {
		return new OPLDescriptorFactory();
	}

	/**
	 * Picks the requirement kind by constraint class. A forall range gets a forall-range
	 * requirement, a plain IloRange goes to the base builder, and any other constraint gets a
	 * generic constraint requirement. In the two OPL cases the key is used as both name and label.
	 */
	@Override
	protected IloRequirement makeLeafRequirement(IloConstraint ct, String key)
			throws IloDecisionException {
		if (ct instanceof IloForAllRange) {
			IloOplRequirementFactoryImpl modelingFactory = (IloOplRequirementFactoryImpl) getOplController().getModelingFactory();
			IloForAllRangeRequirement requirement = modelingFactory.forallRangeRequirement(
					key, (IloForAllRange) ct, key);
			return requirement;
		} else if (ct instanceof IloRange) {
			return super.makeLeafRequirement(ct, key);
		} else {
			IloOplRequirementFactoryImpl modelingFactory = (IloOplRequirementFactoryImpl) getOplController().getModelingFactory();
			IloConstraintRequirement requirement = modelingFactory
					.ctRequirement(key, ct, key);
			return requirement;
		}
	}

	/**
	 * Called when another constraint maps to an existing requirement. A forall range merged into a
	 * multi-range requirement is appended in place. Merged into a single forall-range requirement,
	 * it yields a new multi-range requirement holding both ranges, with the old name, priority and
	 * shared description. Mixing it with any other kind throws. Non-forall constraints are handled
	 * by the base builder.
	 */
	@Override
	protected IloRequirement mergeRangeRequirements(IloRequirement oldChild,
			IloConstraint ct) {
		if (ct instanceof IloForAllRange) {
			if (!((oldChild instanceof IloForAllRangeRequirement) || (oldChild instanceof IloMultipleForAllRangesRequirement))) {
				throw new IllegalArgumentException(
						"Can't mix IloForallRange and IloRange in the same requirement");
			} else if (oldChild instanceof IloMultipleForAllRangesRequirement) {
				IloMultipleForAllRangesRequirement oldChildMultipleRange = (IloMultipleForAllRangesRequirement) oldChild;
				oldChildMultipleRange.addRange((IloForAllRange) ct);
				return oldChild;
			} else {
				IloForAllRange[] ranges = new IloForAllRange[2];
				ranges[0] = ((IloForAllRangeRequirement) oldChild).getRange();
				ranges[1] = (IloForAllRange) ct;
				IloOplRequirementFactoryImpl modelingFactory = (IloOplRequirementFactoryImpl) getOplController().getModelingFactory();
				IloMultipleForAllRangesRequirement requirement = modelingFactory
						.multiForallRangesRequirement(oldChild.getName(),
								ranges, oldChild.getName());
				requirement.setPriority(oldChild.getPriority(false));
				_publisher.shareDescription(requirement, oldChild);
				return requirement;
			}
		} else {
			return super.mergeRangeRequirements(oldChild, ct);
		}
	}

	@Override
	public void end() {
		// The cached evaluator is null-checked so end can run after it has already been released.
		if (_cachedScriptEvaluator != null) {
			_cachedScriptEvaluator.end();
			_cachedScriptEvaluator = null;
		}
		_mapIndexEvaluator.end();
		_mapIndexEvaluator = null;
		// Draining the list means each callback is ended once and the list is empty afterwards.
		while (!_solutionCb2Delete.isEmpty()) {
			IloOPLSolutionExpCallback cb = _solutionCb2Delete.removeFirst();
			cb.end();
		}
		_emptyArray.end();
		super.end();
	}

	MapIndexEvaluator getMapIndexEvaluator() {
		return _mapIndexEvaluator;
	}

	public void setIndexTupleEvaluator(MapIndexEvaluator indexTupleEvaluator) {
		_mapIndexEvaluator = indexTupleEvaluator;
	}

	// --------------------------------------------------------------------
	// Key creation
	// --------------------------------------------------------------------

	/**
	 * Overridden to declare that we are evaluating a key expression.
	 * <p>
	 * This state is passed to the map index and script evaluators so that
	 * they can behave differently when evaluating a key or a label.
	 */
	@Override
	protected String makeKeyLabel(KeyDesc keyDescription, Parameter param,
			String ctLabel) {
		setEvaluatingKey(true);
		String key = super.makeKeyLabel(keyDescription, param, ctLabel);
		setEvaluatingKey(false);
		return key;
	}

	public boolean isEvalutingKey() {
		return _evalutingKey;
	}

	// --------------------------------------------------------------------
	// Constraint registration
	// --------------------------------------------------------------------

	IloRequirement addConstraint(IloConstraintDesc ctDesc, IloConstraint ct,
			Parameter param) throws IloDecisionException {
		// Rule constraints take the rule path, all others the base build. The requirement handed
		// to addConstraintSettings can be null when addInstantiableRule finds no data location for
		// the rule.
		IloRequirement requirement = null;
		if (ctDesc.isRuleConstraint()) {
			// In the case of a subModel we must either support the rule in a
			// specific way
			// or raise an error.
			if (!isMasterModel()) {
				// The error is reported against the rule descriptor's localization, naming its
				// label.
				updateContext(ctDesc.getDescriptor().getLocalization());
				raiseError(
						"error_multimodel_requirements_rules_unsupported",
						new Object[]{ctDesc.getDescriptor().getLabel()});
			}
			requirement = addRule(ctDesc, ct, param);
		} else
			requirement = super.buildRequirement(ctDesc, ct, param, null);
		// Add constraint settings
		super.addConstraintSettings(requirement, ctDesc);
		return requirement;
	}

	// --------------------------------------------------------------------
	// Rules
	// --------------------------------------------------------------------

	private IloRequirement addRule(IloConstraintDesc desc, IloConstraint ct,
			Parameter param) throws IloDecisionException {
		// Parameter rules and instantiable rules are split here; instantiable rules are bound to a
		// table row located from the rule level's data link.
		if (desc.isParameterRule()) {
			return addParameterRule(desc, ct, param);
		} else {
			return addInstantiableRule(desc, ct, param);
		}
	}

	private IloRequirement addParameterRule(IloConstraintDesc desc,
			IloConstraint ct, Parameter param) {
		throw new RuntimeException(
				"IloOplRequirementTreeBuilder.addParameterRule not implemented yet.");
	}

	/**
	 * Adds a dynamic rule to the optimization model
	 * 
	 * @param desc
	 *            descriptor of the rule
	 * @param ct
	 *            the cplex constraint corresponding to the rule
	 * @param param
	 *            the parameters of the rule
	 * @return the rule requirement, or null if no rule data location is found
	 */
	private IloRequirement addInstantiableRule(IloConstraintDesc desc,
			IloConstraint ct, Parameter param) throws IloDecisionException {
		RuleLevelDesc ruleLevel = desc.getRuleLevel();
		IloLinkedData location = getRuleDataLocation(ruleLevel.getDataLink(),
				param);
		if (location == null)
			return null;
		// With a table id printing as T and a first row key item 42, the key is "T-42"; every
		// constraint of that row lands on the same requirement.
		String requirementKey = makeInstantiableRuleKey(location);

		IloMessage ruleText = makeRuleMessage(desc, location);

		LevelDesc[] levels = desc.getLevels();
		IloRequirement ruleRequirement = _ruleKey2Requirements
				.get(requirementKey);
		// No levels, or an existing forall-range requirement for this key, means a flat
		// requirement: the first constraint makes a leaf, and later ones merge into it through
		// mergeRangeRequirements. Otherwise a composite is created once per key and
		// buildRequirement adds the constraint under it.
		if (levels.length == 0 || ruleRequirement instanceof IloForAllRangeRequirement) {
			if (ruleRequirement != null)
				ruleRequirement = mergeRangeRequirements(ruleRequirement, ct);
			else
				ruleRequirement = makeLeafRequirement(ct, requirementKey);
			ruleRequirement.setExplanation(ruleText);
		} else {
			if (ruleRequirement == null) {
				IloCplexModelingFactory modelingFactory = getOplController().getModelingFactory();
				ruleRequirement = modelingFactory.compositeRequirement(
						requirementKey, ruleText);
			}
			// Reached when an earlier constraint of the same row produced a flat leaf that is not
			// a composite and this one has levels.
			if (!(ruleRequirement instanceof IloCompositeRequirement))
				throw new UnsupportedOperationException(
						"A rule can not be connected to several requirements containing"
								+ " one requirement with no groups.");
			buildRequirement(desc, ct, param, ruleRequirement);
		}

		// Each call re-links the requirement to its data cell, rebinds its description and
		// re-stores it under the same key.
		connectRequirement2Data(ruleRequirement, location);
		_publisher.bindRequirementDescription(ruleRequirement, ruleLevel,
				param);
		_ruleKey2Requirements.put(requirementKey, ruleRequirement);
		return ruleRequirement;
	}

	/**
	 * Links the requirement to the rule data cell, addressed by the old table id's suffix, the
	 * column index and the old row key.
	 */
	private void connectRequirement2Data(IloRequirement ruleRequirement,
			IloLinkedData location) {
		IloCplexController controller = getOplController();
		IloRequirementConnector connector = controller
				.getRequirementConnector();
		connector.associateRequirement(ruleRequirement,
				location.getOldTableId().getSuffix(),
				location.getColumnIndex(), location.getOldRowKey());
	}

	private IloMessage makeRuleMessage(IloConstraintDesc desc,
			IloLinkedData location) {
		// The rule template is looked up lazily from the categories by the old table id and stored
		// back on the rule level, so later constraints of the same level skip the search.
		RuleLevelDesc ruleLevel = desc.getRuleLevel();
		RuleTemplateDesc ruleTemplate = ruleLevel.getRuleTemplate();
		if (null == ruleTemplate && null != _ruleCategories) {
			ruleTemplate = _ruleCategories.findRuleTemplate(location
					.getOldTableId());
			ruleLevel.setRuleTemplate(ruleTemplate);
		}
		return ruleTemplate.makeMessage(location);
	}

	private String makeInstantiableRuleKey(IloLinkedData ruleData) {
		// The assert is only checked when assertions are enabled; the key always uses the first
		// row key item.
		assert ruleData.getRowKey().getItem(0) != null;
		return ruleData.getTableId() + "-" + ruleData.getRowKey().getItem(0).toString();
	}

	private IloLinkedData getRuleDataLocation(DataLink desc, Parameter param) {
		IloCplexController controller = getOplController();
		IloTableContainer container = null;
		return desc.getLocation(controller, container, param);
	}

	/**
	 * For each requirements loop on the objectives and find corresponding
	 * weighted objective variables. Break down the weighted objective variable
	 * contribution
	 * 
	 * @throws IloJobListenerException
	 */
	@Override
	public void publishGoalsBreakdown() throws IloDecisionException,
			IloJobListenerException {
		// The profiler stays null unless the OPL settings have one; the helper calls then receive
		// null.
		IloOplCplexController oplController = getOplController();
		IloOplProfiler profiler = null;
		IloOplSettings settings = oplController.getOplModel().getSettings();
		if (settings.hasProfiler())
			profiler = settings.getProfiler();
		IloOplProfilerHelper.startBuildingGoalsBreakDownCollection(profiler);
		try {
			IloCplexMonitoringInstaller installer = new IloCplexMonitoringInstaller(
					oplController);
			// Custom monitoring and the optional string cache are active only for the breakdown;
			// the inner finally disables the cache and uninstalls monitoring even if a goal fails,
			// and the outer finally always closes the profiler collection.
			installer.installCustomMonitoring();
			if (IloJavaProperties.isCachingConcertString())
				concert_wrapJNI.enableStringCache();
			try {
				oplController.getMonitoringManager().publishSolutionEvent(
						"ProgressPanel.enginePhase.Type.goal",
						oplController.getModelName(), "");
				Iterator<?> iterator = oplController.objectiveIterator();
				IloOPLSolutionExpCallback oplSolutionCB = new IloOPLSolutionExpCallback(
						this);
				// add new callback to the list of cb to delete
				_solutionCb2Delete.addLast(oplSolutionCB);
				while (iterator.hasNext()) {
					IloWeightedObjective objective = (IloWeightedObjective) iterator
							.next();
					// Objectives not marked as published get no breakdown and no progress event.
					if (!objective.isPublished())
						continue;
					try {
						IloCplexDecisionVariable decisionVariable = objective
								.getDecisionVariable();
						String goalName = decisionVariable.getName();
						IloOplProfilerHelper.startBuildingGoalBreakDown(
								profiler, goalName);
						oplController.getMonitoringManager()
								.publishSolutionEvent(
										"ProgressPanel.enginePhase.Type.goal",
										oplController.getModelName(),
										decisionVariable
												.getFormattedExplanation(oplController));
						if ((decisionVariable instanceof IloOplDecisionVariable)) {
							IloOplDecisionVariable oplDecisionVar = (IloOplDecisionVariable) decisionVariable;
							// The callback evaluates the decision expression by name; a null
							// result leaves the variable's current evaluated value unchanged.
							IloBreakdownVariable breakdownVar = oplSolutionCB
									.processOplDecisionExpr(oplDecisionVar
											.getName());
							if (breakdownVar != null)
								oplDecisionVar
										.setEvaluatedVariable((IloCplexEvaluatedDecisionVariable) breakdownVar);
							IloGoalsDesc goalsDesc = getOptimModelDescription()
									.getMasterModel().getGoalsDesc();
							IloGoalDesc goalDesc = goalsDesc.getGoalDesc(goalName);
							// Only reference goals with an aggregation that has a sum display are
							// wrapped. A new top variable takes the evaluated name and value with
							// the sum display as its label. The original is renamed to its
							// formatted explanation and becomes the top variable's only child, and
							// the top replaces it on the decision variable.
							if (goalDesc != null && goalDesc.isReference()) {
								IloGoalRefDesc goalRefDesc = (IloGoalRefDesc) goalDesc;
								IloGoalAggregationDesc aggregationDesc = goalRefDesc.getAggregationDesc();
								if (aggregationDesc != null) {
									if (aggregationDesc.getSumDisplay() != null)
									{
										IloCplexEvaluatedDecisionVariable evaluatedVariable = oplDecisionVar.getEvaluatedVariable();
										IloCplexModelingFactory modelingFactory = _controller.getModelingFactory();
										IloCplexEvaluatedDecisionVariable topVariable = modelingFactory.decisionVariableValue(evaluatedVariable.getName(), evaluatedVariable.getValue(), 
												aggregationDesc.getSumDisplay());
										evaluatedVariable.setName(evaluatedVariable.getExplanation().format(oplController).toString());
										topVariable.addChild(evaluatedVariable);
										oplDecisionVar.setEvaluatedVariable(topVariable);
									}
								}
							}
						}
					} finally {
						// Each goal's profiler section is closed even when its breakdown throws.
						IloOplProfilerHelper
								.endBuildingGoalBreakDown(profiler);
					}
				}
				// remove any symbols created
				oplSolutionCB.clear();
			} finally {
				if (IloJavaProperties.isCachingConcertString())
					concert_wrapJNI.disableStringCache();
				installer.desinstallCustomMonitoring();
			}
		} finally {
			IloOplProfilerHelper.endBuildingGoalsBreakDownCollection(profiler);
		}
	}

	/**
	 * Creates goals from the model objectives
	 */
	public void makeGoals() throws IloDecisionException {
		SubModelDesc modelDesc = getModelDesc();
		// Without a model description or a CPLEX objective there are no goals to make.
		if (modelDesc == null)
			return;
		IloOplCplexController oplController = getOplController();
		IloObjective objective = oplController.getCplex().getObjective();
		if (objective == null)
			return;
		boolean monitoringSupport = modelDesc.getModelProperties()
				.hasMonitoringSupport();
		IloObjectiveSense sense;
		try {
			sense = objective.getSense();
		} catch (IloException e) {
			throw IloDecisionException.wrappedError(e);
		}
		IloOplRequirementFactoryImpl modelingFactory = (IloOplRequirementFactoryImpl) oplController.getModelingFactory();
		for (GoalDesc goalDesc : modelDesc.getGoalsDesc().getGoalDescs()) {
			IloGoalDesc descriptor = goalDesc.getDescriptor();
			// Only goals that are in the OPL objective and visible are turned into weighted
			// objectives.
			if (!descriptor.isInOplObjective() || !descriptor.isVisible())
				continue;
			Double defaultWeight = descriptor.getDefaultWeight();
			// A missing default weight counts as 1.
			double weight = (defaultWeight == null) ? 1 : defaultWeight
					.doubleValue();
			String dexprName = descriptor.getName();
			IloOplModel oplModel = oplController.getOplModel();
			IloOplElement element = oplModel.getElement(dexprName);
			// Names that do not resolve to an OPL decision expression are skipped without error.
			if (element != null && element.isDecisionExpression()) {
				IloNumExpr expr = element.asNumExpr();
				IloObjectiveSense goalSense = sense;
				Boolean isMinimize = descriptor.isMinimize();
				// A per-goal minimize flag overrides the sense of the CPLEX objective; null keeps
				// the model sense.
				if (isMinimize != null) {
					goalSense = (isMinimize.booleanValue()) ? IloObjectiveSense.Minimize
							: IloObjectiveSense.Maximize;
				}
				IloCplexDecisionVariable variable = modelingFactory
						.decisionVariable(expr, dexprName);
				try {
					// Monitoring needs a positive weight, model monitoring support, and a goal
					// that is both monitored and active by default; for example, a default weight
					// of 0 disables it.
					boolean isMonitored = weight > 0
							&& monitoringSupport
							&& descriptor.isMonitored()
							&& descriptor.isActiveByDefault();
					IloWeightedObjective wo = oplController
							.registerWeightedObjective(dexprName, variable, // solution
							// expression
							goalSense, weight, true, descriptor.isVisible(),
							isMonitored);
					// Inactive goals are still registered, but their weight is then set to 0.0.
					if (!descriptor.isActiveByDefault())
						wo.setWeight(0.0);
				} catch (IloDecisionException e) {
					// The failure is reported with the goal's localization as context, the context
					// is cleared, and the exception is rethrown.
					IloIssueReporter errorReporter = oplController
							.getIssueReporter();
					errorReporter.setProcessingContext(descriptor
							.getLocalization());
					errorReporter.error(e);
					errorReporter.setProcessingContext(null);
					throw e;
				}
			}
		}
	}

	/**
	 * Does nothing here; rule requirements reach the tree through registerRules, which
	 * registerTree calls.
	 */
	@Override
	protected void registerRuleTemplates(IloConstraintDesc ctD,
			IloCompositeRequirement parent) {
	}

	@Override
	public void registerTree() throws IloDecisionException {
		// Without a model description nothing is registered; otherwise rules and
		// logical-constraint warnings follow the base registration.
		if (getModelDesc() != null) {
			super.registerTree();
			registerRules();
			displayLogicalConstraintWarning();
		}
	}

	/**
	 * Walks each rule category in array order; sub-models have no categories and return here.
	 */
	protected void registerRules() throws IloDecisionException {
		if (_ruleCategories == null)
			return;
		RuleCategory[] array = _ruleCategories.getRuleCategories();
		for (int i = 0; i < array.length; i++)
			registerRules(array[i]);
	}

	/**
	 * Rows are read in table order. Column 0 is the rule id, 1 the parent id, 2 the folder flag, 4
	 * the table id, 5 the priority name and 6 the folder name. A folder row creates a composite
	 * remembered by id. A rule row looks up the requirement built for "tableId-ruleId", the same
	 * format as makeInstantiableRuleKey. A parent is found only if its folder row came earlier;
	 * otherwise the requirement is registered at the top level with its priority. Under a folder,
	 * the priority is set only when the row gives one. Rule rows with no built requirement are
	 * skipped.
	 */
	private void registerRules(RuleCategory category)
			throws IloDecisionException {
		IloOrderedTable ruleCategoryTable = (IloOrderedTable) getRuleCategoryTable(category);
		if (ruleCategoryTable == null)
			return; // No rules. Hence nothing to register
		IloOplCplexController oplController = getOplController();
		IloCplexModelingFactory modelingFactory = oplController.getModelingFactory();
		IloCplexCompositeRequirement parentFolder = null;
		IloPriority priority = null;
		HashMap<String, IloCplexRequirement> id2FolderRequirement = new HashMap<String, IloCplexRequirement>();
		for (IloRow row : ruleCategoryTable.getOrderedRows()) {
			IloCplexRequirement requirement = null;
			String ruleId = row.getStringValue(0);
			String parentId = row.getStringValue(1);
			String priorityString = row.getStringValue(5);
			if (priorityString != null)
				priority = IloPriority.Predefined.get(priorityString);
			else
				priority = null;
			if (row.getBooleanValue(2)) {
				String folderName = row.getStringValue(6);
				requirement = modelingFactory.compositeRequirement(ruleId, folderName);
				id2FolderRequirement.put(ruleId, requirement);
			} else {
				String tableId = row.getStringValue(4);
				String ruleKey = row.getStringValue(0);
				String constraintKey = tableId + "-" + ruleKey;
				requirement = (IloCplexRequirement) _ruleKey2Requirements.get(constraintKey);
			}
			if (requirement != null) {
				parentFolder = (IloCplexCompositeRequirement) id2FolderRequirement.get(parentId);
				if (parentFolder == null)
					oplController.registerRequirement(requirement, priority);
				else {
					parentFolder.registerRequirement(requirement);
					if (priority != null)
						requirement.setPriority(priority);
				}
			}
		}
	}

	/**
	 * The table comes from the table provider of the mapping handler, looked up by the category's
	 * table id string; null means the category has no rules.
	 */
	private IloTable getRuleCategoryTable(RuleCategory category)
			throws IloDecisionException {
		IloOplCplexController oplController = getOplController();
		ilog.odm.datasvc.IloTableContainer tableProvider = oplController.getMappingAccessor()
				.getRMToOplMappingHandler().getTableProvider();
		IloRuleCategory descriptor = category.getDescriptor();
		IloTableId ruleCategoryTableId = descriptor.getRuleCategoryTableId();
		return tableProvider.getTable(ruleCategoryTableId.toString());
	}

	IloMapIndexArray getEmptyArray() {
		return _emptyArray;
	}

	@Override
	public void updateControllerModelName() throws IloDecisionException {
		// The OPL data is mapped and the model preprocessed before the base builder updates the
		// controller's model name.
		getOplController().mapDataAndPreProcessOplModel();
		super.updateControllerModelName();
	}

	/**
	 * Collected while building and reported as warnings by registerTree.
	 */
	void registerLogicalConstraintUse(IloOplConstraintDesc desc) {
		String ctLabel = desc.getLabel();
		_logicalConstraints.put(ctLabel, desc);
	}

	/**
	 * One warning per collected label, each with its own processing context, which is reset
	 * afterwards; the map is cleared so the warnings are not repeated.
	 */
	private void displayLogicalConstraintWarning() {
		Iterator<IloOplConstraintDesc> iterator = _logicalConstraints.values().iterator();
		IloIssueReporter errorReporter = getOplController().getIssueReporter();
		while (iterator.hasNext()) {
			IloOplConstraintDesc descriptor = iterator.next();
			errorReporter.setProcessingContext(descriptor.getLocalization());
			errorReporter.warning(
					IloDecisionOplErrorMessage.LOGICAL_CT_WARNING,
					new Object[]{descriptor.getLabel()});
			errorReporter.setProcessingContext(null);
		}
		_logicalConstraints.clear();
	}

	@Override
	public IloOplModelAccessor getOplModelAccessor() {
		return getOplController().getOplModelAccessor();
	}

	@Override
	public Object evaluateMapIndex(IloOplObject value, boolean canReturnTuple)
			throws IloException {
		// Forwards the current key flag so map indexes can be evaluated differently for keys and
		// labels.
		return getMapIndexEvaluator().evaluate(value, isEvalutingKey(),
				canReturnTuple);
	}

	@Override
	public boolean isInLabelCallback() {
		return (_lbScriptEvaluator != null);
	}

	@Override
	public Object evaluate(IloOplScriptExpression expr, Parameter elts,
			IloStringArray cachedArray, boolean canReturnTuple)
			throws IloException {
		// Inside a label callback the label evaluator is used without the cached string array;
		// otherwise the cached evaluator receives the caller's array.
		if (isInLabelCallback())
			return getLabelScriptEvaluator().evaluate(expr, elts, null,
					isEvalutingKey(), canReturnTuple);
		else
			return getOPLScriptEvaluator().evaluate(expr, elts, cachedArray,
					isEvalutingKey(), canReturnTuple);
	}

	@Override
	public void setEvaluatingKey(boolean isEvaluatingKey) {
		_evalutingKey = isEvaluatingKey;
	}

	@Override
	public IloOplArgumentDescEvaluatorContext getEvaluatorContext() {
		// The builder serves as its own evaluator context for goal breakdowns.
		return this;
	}

}
