/*
 * Drives one scenario run on a CPLEX-backed decision model and turns its outcome into report
 * tables. A processor wraps a fixed controller and a replaceable scenario info object, which holds
 * the input, the engine request, the chrono, the interrupter and the target reports. Engine runs
 * and goal-bound searches install custom monitoring before the controller call and remove it in a
 * finally block. Status updates then read the engine report, the latest monitored solving state
 * and CPLEX itself to fill an optimization result status. Other methods apply table input to the
 * model (requirement priorities, variable bound constraints) or build fresh explanation,
 * association, goal and variable tables and merge them into the persistent ones.
 */
package ilog.odm.decision.cplex.scenario;

import ilog.concert.IloException;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.decision.IloCompositeRequirement;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloDefaultPriorityManager;
import ilog.odm.decision.IloEngineReport;
import ilog.odm.decision.IloExplanation;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloProperties;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementConnector;
import ilog.odm.decision.IloRequirementContainer;
import ilog.odm.decision.IloRequirementId;
import ilog.odm.decision.InMemoryOptimResultStatus;
import ilog.odm.decision.cplex.IloCplexCompositeRequirement;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexDecisionVariable;
import ilog.odm.decision.cplex.IloCplexModelingFactory;
import ilog.odm.decision.cplex.IloRangeRequirement;
import ilog.odm.decision.cplex.IloWeightedObjective;
import ilog.odm.decision.cplex.monitoring.IloCplexCallbackInfo;
import ilog.odm.decision.cplex.monitoring.IloCplexMonitoringInstaller;
import ilog.odm.decision.cplex.monitoring.IloCplexMonitoringManager;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloScenarioInput;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.input.IloDecisionVariableConstraints;
import ilog.odm.scenario.input.IloGoalBoundsRequest;
import ilog.odm.scenario.report.IloErrorReport;
import ilog.odm.scenario.report.IloErrorReporter;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloOptimResultStatus;
import ilog.odm.scenario.report.IloPersistentGoalReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.utils.IloChrono;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IloScenarioProcessor {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012";

	/**
	 * Shared by all instances; used here for the fine-level trace of each engine request.
	 */
	private static Logger LOG = IloLogger.getOptimCoreLogger();

	/**
	 * Set once in the constructor. It supplies the CPLEX instance, the current model, the
	 * monitoring manager, the factories and the requirement connector used throughout.
	 */
	private final IloCplexController _controller;

	/**
	 * Per-run state. setScenarioInfo can replace it, so later getters and publish calls read
	 * whichever instance was set last.
	 */
	private IloScenarioInfo _scenarioInfo;

	/**
	 * Stays null until setErrorReporter is called; getErrorReport then returns null instead of
	 * failing.
	 */
	private IloErrorReporter _errorReporter;

	public IloScenarioProcessor(IloCplexController controller) {
		_controller = controller;
		_scenarioInfo = new IloScenarioInfo();
	}

	public IloCplexController getController() {
		return _controller;
	}

	/**
	 * Delegates to updateOptimResultStatus, so a report that already has a status is merged rather
	 * than overwritten.
	 */
	public void publishOptimResultStatus(IloOptimResultStatus report) {
		updateOptimResultStatus(report);
	}

	/**
	 * Derives the relaxation, gap, solution and optimality flags, then writes them into the
	 * report. A solution counts as present if the monitor has seen a feasible one or the engine
	 * report says SUCCESS.
	 */
	public void updateOptimResultStatus(IloOptimResultStatus report) {
		final IloCplex cplex = _controller.getCplex();
		final IloEngineReport engineReport = _controller.getEngineReport();
		boolean success = false;
		final boolean hasRelaxation = engineReport.hasRelaxation();
		final IloCplexMonitoringManager monitor = (IloCplexMonitoringManager) getController()
				.getMonitoringManager();
		final IloCplexCallbackInfo state = monitor.getLatestCplexSolvingState();
		boolean hasSolution = state.hasFeasibleSolution();
		success = engineReport.getSolveStatus() == IloEngineReport.SUCCESS;
		// Example: the monitor saw no feasible solution but the solve status is SUCCESS, so
		// hasSolution becomes true.
		hasSolution = hasSolution || success;

		double gap;
		boolean isOptimal;
		boolean hasGap;
		// For a MIP, the gap and optimality come from comparing the monitored best bound with the
		// CPLEX incumbent.
		if (cplex.isMIP()) {
			final GapAndOptimalityInfo info = computeGapAndOptimalityInfo();
			gap = info.getGap();
			isOptimal = info.isOptimal();
			hasGap = info.hasGap();
		} else {
			// no gap for an LP
			hasGap = false;
			gap = 0;
			isOptimal = state.isOptimal();
			// The CPLEX status can override the monitored state: Optimal sets both flags, and a
			// Feasible solution status sets only hasSolution. If CPLEX cannot be queried, the
			// monitored values stay and a warning is logged.
			try {
				IloCplex.CplexStatus status = cplex.getCplexStatus();
				if (status == IloCplex.CplexStatus.Optimal) {
					hasSolution = true;
					isOptimal = true;
				} else if (IloCplex.Status.Feasible.equals(cplex.getStatus())) {
					hasSolution = true;
				}
			} catch (IloException e) {
				IloLogger.getOptimCoreLogger().log(Level.WARNING,
						e.getLocalizedMessage(), e);
			}
			// An aborted solve is never reported optimal, even when CPLEX returned the Optimal
			// status above.
			if (state.hasAborted()) {
				isOptimal = false;
			}
		}

		// A report that already has a status is merged pessimistically. Relaxation and gap
		// presence are ORed, the larger gap is kept, and solution and optimality stay true only if
		// both old and new are true. Example: an old gap of 0.05 and a new gap of 0.01 give 0.05.
		if (report.hasStatus()) {
			report.setHasRelaxation(hasRelaxation || report.hasRelaxation());
			report.setGap(Math.max(gap, report.getGap()));
			report.setHasGap(hasGap || report.hasGap());
			report.setHasRelaxation(hasRelaxation || report.hasRelaxation());
			report.setHasSolution(hasSolution && report.hasSolution());
			report.setIsOptimal(isOptimal && report.isOptimal());
		} else {
			// A report with no status yet takes the computed values unchanged.
			report.setHasRelaxation(hasRelaxation);
			report.setGap(gap);
			report.setHasGap(hasGap);
			report.setHasRelaxation(hasRelaxation);
			report.setHasSolution(hasSolution);
			report.setIsOptimal(isOptimal);
		}
	}

	/**
	 * Immutable result of computeGapAndOptimalityInfo. It is an inner class, so each instance is
	 * bound to a processor.
	 */
	private class GapAndOptimalityInfo {

		private final double _gap;
		private final boolean _hasGap;
		private final boolean _isOptimal;

		public GapAndOptimalityInfo(double gap, boolean hasGap,
				boolean isOptimal) {
			_gap = gap;
			_hasGap = hasGap;
			_isOptimal = isOptimal;
		}

		public double getGap() {
			return _gap;
		}

		public boolean hasGap() {
			return _hasGap;
		}

		public boolean isOptimal() {
			return _isOptimal;
		}

	};

	/**
	 * The MIP is optimal when either the absolute gap is below EpAGap or the relative gap is below
	 * EpGap. Both tolerances are read from the CPLEX parameters at call time.
	 */
	private GapAndOptimalityInfo computeGapAndOptimalityInfo() {
		boolean isOptimal;
		boolean hasGap;
		double gap;
		final IloCplex cplex = getController().getCplex();
		final IloCplexController controller = getController();
		final IloCplexMonitoringManager monitoringManager = (IloCplexMonitoringManager) controller
				.getMonitoringManager();
		final IloCplexCallbackInfo cplexState = monitoringManager
				.getLatestCplexSolvingState();
		hasGap = cplexState.hasGap();
		if (hasGap) {
			try {
				final double bestBound = cplexState.getBestValue();
				final double incumbent = cplex.getObjValue();
				isOptimal = false;
				// Example: with an incumbent of 100 and a best bound of 99, aGap is 1 and the
				// relative gap is 1/(100+1e-10), about 0.01.
				final double aGap = Math.abs(incumbent - bestBound);
				if (aGap < cplex.getParam(IloCplex.DoubleParam.EpAGap)) {
					isOptimal = true;
				}
				// The 1e-10 term keeps the division defined when the incumbent is 0. In that case
				// the relative gap becomes huge, so only the absolute test can declare optimality.
				gap = aGap / (Math.abs(incumbent) + 1e-10);
				if (gap < cplex.getParam(IloCplex.DoubleParam.EpGap)) {
					isOptimal = true;
				}
				// the monitored state may lag behind cplex: when cplex reports
				// an optimal status, trust it and align the best bound with
				// the incumbent
				if (!isOptimal) {
					final IloCplex.CplexStatus status = cplex.getCplexStatus();
					if (IloCplex.CplexStatus.Optimal.equals(status)) {
						isOptimal = true;
						cplexState.setBestValue(cplex.getObjValue());
					}
				}
				if (isOptimal && cplexState.hasAborted()) {
					isOptimal = false;
				}
				// After the tests, a gap is flagged only for a non-optimal result. The computed
				// gap value is returned either way.
				hasGap = !isOptimal;
			} catch (IloException e) {
				// Any CPLEX query failure in this branch, for example when no objective value is
				// available, clears all three values.
				hasGap = false;
				gap = 0;
				isOptimal = false;
			}
		} else {
			// Without a monitored gap, optimality depends only on the CPLEX status. As in the gap
			// branch, an Optimal status also aligns the monitored best value with the objective.
			hasGap = false;
			gap = 0;
			try {
				final IloCplex.CplexStatus status = cplex.getCplexStatus();
				if (IloCplex.CplexStatus.Optimal.equals(status)) {
					isOptimal = true;
					cplexState.setBestValue(cplex.getObjValue());
				} else {
					isOptimal = false;
				}
			} catch (IloException e) {
				isOptimal = false;
			}
		}
		return new GapAndOptimalityInfo(gap, hasGap, isOptimal);
	}

	/**
	 * Each row gives a requirement id in column 0 and a priority code in column 4; rows with a
	 * null code are skipped. Returns, in row order, the ids the default priority manager did not
	 * recognise, or an empty array if it recognised all of them.
	 */
	public IloRequirementId[] changeRequirementPriorities(
			IloTable requirementPropertyInput) throws IloDecisionException {
		final Vector<IloRequirementId> unfoundRequirements = new Vector<IloRequirementId>();
		final Iterator<IloRow> iter = requirementPropertyInput.getRows()
				.iterator();
		while (iter.hasNext()) {
			final IloRow element = iter.next();
			final String priority = element.getStringValue(4);
			if (priority != null) {
				final IloRequirementId id = changeRequirementPriority(
						IloTableHelper.getIdValue(element, 0), priority);
				if (id != null) {
					unfoundRequirements.add(id);
				}
			}
		}
		final IloRequirementId[] result = new IloRequirementId[unfoundRequirements
				.size()];
		return unfoundRequirements.toArray(result);
	}

	/**
	 * Returns the id only when setPriority reports it was not found, and null otherwise, so the
	 * caller collects only the failures.
	 */
	private IloRequirementId changeRequirementPriority(
			IloCompositeId compoId, String priorityString)
			throws IloDecisionException {
		final IloRequirementId id = IloRequirementIdFactory
				.instantiate(compoId);
		final IloPriority priority = IloPriority.Predefined.get(priorityString);
		final boolean idFound = getDefaultPriorityManager().setPriority(id,
				priority);
		if (!idFound) {
			return id;
		}
		return null;
	}

	/**
	 * Runs one engine request while custom monitoring is installed and returns the controller's
	 * success flag. The chrono is started on the first call and keeps running across later calls.
	 */
	public boolean executeEngine(IloEngineRequest request)
			throws IloJobListenerException {
		LOG.fine("Executing engine request:" + request);
		// The request is stored and the chrono started before the null check below. Monitoring is
		// installed only after that check, so a null request leaves nothing to uninstall.
		setEngineRequest(request);
		final IloChrono chrono = _scenarioInfo.getChrono();
		if (!chrono.isRunning()) {
			chrono.start();
		}
		if (request == null) {
			throw new IllegalArgumentException("Engine request can't be null");
		}
		final int requestType = request.getType();
		final IloCplexController controller = getController();
		// The controller's algorithm heuristic selects the strategy used for SOLVE_ANYWAY
		// requests.
		final int algorithmType = controller.getAlgorithmHeuristic();
		boolean returnValue = false;
		// Install the custom monitoring
		IloCplexMonitoringInstaller installer = new IloCplexMonitoringInstaller(
				controller);
		installer.installCustomMonitoring(chrono,
				_scenarioInfo.getInterrupter());

		try {
			switch (requestType) {
			case IloEngineRequest.DO_NOTHING_REQUEST:
				returnValue = true;
				break;
			case IloEngineRequest.SOLVE_REQUEST:
				returnValue = controller.solve(request.getSolvingTimeLimit());
				break;
			// With heuristic 0 only a plain solve runs. With 2 a plain solve runs first, and
			// solveAnyway follows only if it fails. Any other value goes straight to solveAnyway.
			case IloEngineRequest.SOLVE_ANYWAY_REQUEST:
				if (algorithmType == 0) {
					returnValue = controller.solve(request
							.getSolvingTimeLimit());
				} else if (algorithmType == 2) {
					returnValue = controller.solve(request
							.getSolvingTimeLimit());
					if (!returnValue) {
						returnValue = controller.solveAnyway(request
								.getSolvingTimeLimit(), true);
					}
				} else {
					returnValue = controller.solveAnyway(request
							.getSolvingTimeLimit(), true);
				}
				break;
			// This exception is not caught here; the finally block still uninstalls the
			// monitoring.
			default:
				throw new IllegalArgumentException(
						"Unknown engine request type : " + requestType);
			}
		} catch (IloDecisionException e) {
			// On a decision failure the monitored state is marked as having no feasible solution,
			// so later status updates do not treat the failed run as having one.
			e.printStackTrace();
			returnValue = false;
			final IloCplexMonitoringManager monitoringManager = (IloCplexMonitoringManager) controller
					.getMonitoringManager();
			final IloCplexCallbackInfo cplexState = monitoringManager
					.getLatestCplexSolvingState();
			cplexState.setHasFeasibleSolution(false);
			return returnValue;
		} finally {
			// desinstall custom monitoring
			installer.desinstallCustomMonitoring();
		}
		return returnValue;
	}

	/**
	 * Explains only verified requirements at depth 0, targeting the requirement report.
	 */
	public IloOrderedTableImpl makeExplanationTable() {
		final int depth = 0;

		final IloOrderedTableImpl table = makeExplanationTable(true, depth,
				_scenarioInfo.getRequirementReport());
		return table;
	}

	/**
	 * Asks the controller to explain the requirements yielded by its explanation iterator, upward
	 * and over the exported properties. Identifier errors become an unchecked
	 * IllegalStateException that carries only the message.
	 */
	private IloOrderedTableImpl makeExplanationTable(boolean verifiedOnly,
			int depth, IloSolutionReport target) {
		IloOrderedTableImpl table = null;
		final IloCplexController controller = getController();
		final java.util.Iterator<?> reqIterator = controller
				.explanationIterator(verifiedOnly);
		final String[] properties = IloProperties.EXPORTED_PROPERTIES;
		final boolean explainUpward = true;
		final IloExplanation explanation = controller.explainRequirements(
				reqIterator, properties, depth, explainUpward);

		try {
			table = makeExplanationTable(explanation, target);
		} catch (IloIdentifierException e1) {
			throw new IllegalStateException(e1.getMessage());
		}
		return table;
	}

	public IloOrderedTableImpl makeExplanationTable(
			IloExplanation explanation, IloSolutionReport solutionReport)
			throws IloIdentifierException {
		IloOrderedTableImpl table = null;
		// A new factory is created on each call and keeps a back-reference to this processor.
		final IloExplanationTableFactory factory = new IloExplanationTableFactory(
				this);
		table = factory.makeRequirementTable(explanation, solutionReport);
		return table;
	}

	public IloScenarioInput getScenarioInput() {
		return _scenarioInfo.getInput();
	}

	public IloErrorReport getErrorReport() {
		return _errorReporter == null ? null : _errorReporter.getErrorReport();
	}

	public void setErrorReporter(IloErrorReporter reporter) {
		_errorReporter = reporter;
	}

	public void setScenarioInput(IloScenarioInput input) {
		_scenarioInfo.setInput(input);
	}

	public void setEngineRequest(IloEngineRequest request) {
		_scenarioInfo.setRequest(request);
	}

	public IloEngineRequest getEngineRequest() {
		return _scenarioInfo.getRequest();
	}

	public void setScenarioInfo(IloScenarioInfo info) {
		_scenarioInfo = info;
	}

	/**
	 * Public entry point; it only unwraps the table from the constraints object.
	 */
	public IloCompositeId[] addDecisonVariablesConstraints(
			IloDecisionVariableConstraints constraints)
			throws IloDecisionException {
		IloTable table = constraints.getTable();
		return addDecisonVariablesConstraints(table);
	}

	/**
	 * Each row adds a bound constraint on one decision variable and registers it as a range
	 * requirement under a requirement path. The columns are 0 variable id, 1 min, 2 max, 3
	 * priority, 4 requirement path, 5 an argument to the range requirement factory, 6 the
	 * explanation for the deepest new parent, and 7 a goal name. Rows that do not resolve to a
	 * CPLEX variable are skipped and their ids returned.
	 */
	private IloCompositeId[] addDecisonVariablesConstraints(IloTable table)
			throws IloDecisionException {
		final IloCplexController controller = getController();
		final IloDecisionModel model = controller.getCurrentModel();
		final IloCplex cplex = controller.getCplex();
		final ArrayList<IloCompositeId> badVarId = new ArrayList<IloCompositeId>();
		final IloCplexModelingFactory factory = controller.getModelingFactory();
		final IloRequirementConnector connector = controller
				.getRequirementConnector();
		final Iterator<IloRow> it = table.getRows().iterator();
		while (it.hasNext()) {
			final IloRow row = it.next();
			final IloCompositeId vid = IloTableHelper.getIdValue(row, 0);
			IloDecisionVariable variable = null;
			if (vid != null) {
				variable = model.getDecisionVariable(vid);
			} else {
				// no variable id: the row constrains the variable of a goal
				final IloWeightedObjective objective = (IloWeightedObjective) model
						.getObjective(row.getStringValue(7));
				if (objective != null) {
					variable = objective.getDecisionVariable();
				}
			}
			// This test catches both a missing variable (null fails instanceof) and a non-CPLEX
			// one. For goal-based rows the recorded id is the null vid.
			if (!(variable instanceof IloCplexDecisionVariable)) {
				badVarId.add(vid);
				continue;
			}
			final IloCplexDecisionVariable cplexVar = (IloCplexDecisionVariable) variable;
			try {
				final Double min = (Double) row.getValue(1);
				final Double max = (Double) row.getValue(2);
				IloRange range = null;
				// With min and max the constraint is min <= expr <= max; with only min it is min
				// <= expr; with only max it is expr <= max. Example: min 2 and max null give
				// addLe(2, expr), that is 2 <= x. With neither, no range is built, but parent
				// requirements are still created below.
				if (min != null && max != null) {
					range = cplex.addRange(min.doubleValue(),
							cplexVar.getExpr(), max.doubleValue());
				} else if (min != null) {
					range = cplex.addLe(min.doubleValue(), cplexVar.getExpr());
				} else if (max != null) {
					range = cplex.addGe(max.doubleValue(), cplexVar.getExpr());
				}
				final IloPriority priority = IloPriority.Predefined.get(row
						.getStringValue(3));
				final IloCompositeId reqId = IloTableHelper.getIdValue(row, 4);
				// the last element names the requirement, the others its parents
				final int parentCount = reqId.getElementCount() - 1;
				// The model is the root container for the walk down the path.
				IloRequirementContainer parentRequirement = model;
				if (parentCount > 0) {
					int i = 0;
					// walk down the parents that already exist
					for (; i < parentCount; i++) {
						IloRequirementContainer requirement;
						try {
							requirement = (IloRequirementContainer) parentRequirement
									.getRequirement(reqId.getElementAt(i));
						} catch (ClassCastException e) {
							// A path element that exists but is not a container aborts the whole
							// call with INV_REQ_TYPE. The reported id is the concatenation of
							// elements 0..i with no separator.
							String reqIdAsString = "";
							for (int j = 0; j <= i; j++) {
								reqIdAsString = reqIdAsString
										+ reqId.getElementAt(j);
							}
							throw new IloDecisionException("INV_REQ_TYPE",
									new Object[] { reqIdAsString,
											IloCompositeRequirement.class });
						}
						// The walk stops at the first missing level. i keeps its value, so the
						// next loop creates the parents from that level down.
						if (requirement == null) {
							break;
						}
						parentRequirement = requirement;
					}
					// create the missing parents
					for (; i < parentCount; i++) {
						// Only the deepest created parent takes its explanation from column 6;
						// higher ones use their own path element.
						final String explanation = i == parentCount - 1 ? row
								.getStringValue(6) : reqId.getElementAt(i);
						final IloCplexCompositeRequirement currentRequirement = factory
								.compositeRequirement(reqId.getElementAt(i),
										explanation);
						try {
							// A top-level parent is registered through the controller with the row
							// priority. Deeper parents are registered in their own parent.
							if (i == 0) {
								controller.registerRequirement(
										currentRequirement, priority);
							} else {
								parentRequirement.registerRequirement(
										currentRequirement, true);
							}
						} catch (IloDecisionException e1) {
							throw new IllegalStateException(
									"fail tor register requirement "
											+ currentRequirement.getName()
											+ " in "
											+ parentRequirement.getName());
						}
						parentRequirement = currentRequirement;
					}
				}
				if (range != null) {
					IloRangeRequirement requirement = null;
					try {
						requirement = factory.rangeRequirement(
								reqId.getElementAt(parentCount), range,
								row.getStringValue(5));
						requirement.setRelaxationMsg(IloMessage.createMessage(
								"{0}", new Object[] { range.getExpr() }));
					} catch (IloDecisionException e1) {
						throw new RuntimeException(e1);
					}
					// A nested requirement gets the row priority itself before joining its parent.
					// A top-level one is registered by the controller with that priority.
					if (parentCount > 0) {
						requirement.setPriority(priority);
						parentRequirement.registerRequirement(requirement, true);
						if (parentRequirement instanceof IloCplexCompositeRequirement) {
							final IloCplexCompositeRequirement cplexParentReq = (IloCplexCompositeRequirement) parentRequirement;
							final IloPriority parentPriority = cplexParentReq
									.getPriority(true);
							// a parent never has a lower priority than its children
							if (parentPriority.isLowerThan(priority)) {
								// Example: a parent that ranks below the row priority is raised to
								// that priority, so after the row it ranks at least as high as
								// this child.
								cplexParentReq.setPriority(priority);
							}
						}
					} else {
						controller.registerRequirement(requirement, priority);
					}
					// Records the link between the new requirement and the input row's key under a
					// fixed source name. The connector later builds the association tables from
					// these links.
					connector.associateRequirement(requirement,
							"ilog.studio.decisionVariableConstraints", -1,
							row.getRowKey());
				}
			} catch (IloException e) {
				// A CPLEX error on one row is printed and the loop moves on to the next row;
				// earlier rows keep their constraints.
				e.printStackTrace();
			}
		}
		return badVarId.toArray(new IloCompositeId[badVarId.size()]);
	}

	
	/**
	 * Long.MAX_VALUE widened to double, which is 2^63, about 9.22e18. Objective values at or above
	 * it are published as positive infinity.
	 */
	private static final double ALMOST_POSITIVE_INFINITY = 0x7fffffffffffffffL;
    /**
     * Long.MIN_VALUE widened to double, which is -2^63. Objective values at or below it are
     * published as negative infinity.
     */
    private static final double ALMOST_NEGATIVE_INFINITY = 0x8000000000000000L;
    
	/**
	 * Runs the controller's objective bound search for one goal, within the request's time limit
	 * and priority, under the same monitoring scheme as executeEngine. The goal report is returned
	 * unchanged; publishGoalBoundResults writes the results into it.
	 */
	public IloGoalBoundsReport findGoalBound(IloGoalBoundsRequest request,
			IloGoalBoundsReport goalReport,
			IloSolvingInterrupter interrupter)
			throws IloDecisionException, IloJobListenerException {
		if (request.getInnerRequestsCount() > 1) {
			throw new RuntimeException(
					"At this level, request should not contain inner requests");
		}

		final IloChrono chrono = _scenarioInfo.getChrono();
		if (!chrono.isRunning()) {
			chrono.start();
		}
		final IloCplexController controller = getController();

		// Install the custom monitoring
		IloCplexMonitoringInstaller installer = new IloCplexMonitoringInstaller(
				controller);
		installer.installCustomMonitoring(chrono, interrupter);

		
		final String objName = request.getGoalName();
		final String sPriority = request.getPriorityCode();
		final IloPriority priority = IloPriority.Predefined.get(sPriority);
		final int time = request.getMaxTime();
		final IloGoalBoundsRequest.Sense sense = request.getSense();
		// Any sense other than WORST, including null, is treated as a best-bound search.
		final boolean isBest = !IloGoalBoundsRequest.Sense.WORST.equals(sense);

		try {
			controller.findObjectiveBound(objName, priority, time, isBest);
			// The interrupter is signalled once the bound search returns; the monitoring is
			// uninstalled whether it returns or throws.
			if (interrupter != null) {
				interrupter.interrupt();
			}
		} finally {
			// desinstall custom monitoring
			installer.desinstallCustomMonitoring();
		}
		return goalReport;
	}

	/**
	 * Builds a fresh status from the current solving state, then appends one result row for the
	 * goal. Its columns are 0 goal name, 1 sense code, 2 priority code, 3 value and 4 optimality.
	 */
	public void publishGoalBoundResults(IloGoalBoundsReport goalReport,
			IloCplexController controller, String objName, String sPriority,
			boolean isBest) throws IloDecisionException {
		final IloOptimResultStatus solutionReport = new InMemoryOptimResultStatus();
		publishOptimResultStatus(solutionReport);

		final IloTable boundsTable = goalReport.getGoalBoundsTable();
		final IloRow resultRow = addNewResultRow(boundsTable, objName,
				sPriority, isBest);
		resultRow.setBooleanValue(4,
				solutionReport.isOptimal());
		final IloWeightedObjective wo = (IloWeightedObjective) controller
				.getCurrentModel().getObjective(objName);
		// only read the objective value when a solution has been found
		if (solutionReport.hasSolution()) {
			// Huge objective values are mapped to infinities according to the search direction.
			final double value = getObjectiveValueOrExtremalBound(isBest, wo);
			resultRow.setValue(3, Double.valueOf(value));
		} else {
			try {
				// Without a solution, an Unbounded or InfeasibleOrUnbounded status yields an
				// infinite bound in the search direction. Any other status, or a failed query,
				// leaves the NaN placeholder in column 3.
				final IloCplex.Status status = controller.getCplex().getStatus();
				if (status.equals(IloCplex.Status.Unbounded)
						|| status.equals(IloCplex.Status.InfeasibleOrUnbounded)) {
					final double value = getExtremalBestOrWorstBoundForObjective(
							wo, isBest);
					resultRow.setDoubleValue(
							3, value);
				}
			} catch (final IloException e) {
			}

		}
	}

	/**
	 * @param isBest
	 * @param wo
	 * @return the value of the given objective, or positive infinity if the
	 *         value reaches ALMOST_POSITIVE_INFINITY and the sense of the
	 *         objective and bound correspond to maximization, or negative
	 *         infinity if the value reaches ALMOST_NEGATIVE_INFINITY and they
	 *         correspond to minimization.
	 * @throws IloDecisionException
	 */
	private double getObjectiveValueOrExtremalBound(boolean isBest,
			IloWeightedObjective wo) throws IloDecisionException {
		// Example: maximizing for the best bound with a value of 1e19, which exceeds 2^63,
		// publishes positive infinity. Values between the two thresholds pass through unchanged.
		double value = wo.getValue();
		if (bestBoundCorrespondsToMaximizationOfTheObjective(isBest, wo)) {
			if (value >= ALMOST_POSITIVE_INFINITY) {
				value = Double.POSITIVE_INFINITY;
			}
		} else {
			if (value <= ALMOST_NEGATIVE_INFINITY) {
				value = Double.NEGATIVE_INFINITY;
			}
		}
		return value;
	}

	private double getExtremalBestOrWorstBoundForObjective(IloWeightedObjective wo,
			boolean isBest) {
		// Maximize with best gives positive infinity and maximize with worst gives negative
		// infinity. Minimize reverses both.
		final IloObjectiveSense objsense = wo.getObjectiveSense();
		if (objsense.equals(IloObjectiveSense.Maximize)) {
			return isBest ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		} else {
			return isBest ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
		}
	}

	/**
	 * @param isBest
	 * @param wo
	 * @return true if getting the best bound for the given objective correspond
	 *         to maximizing the objective, false otherwise.
	 */
	private boolean bestBoundCorrespondsToMaximizationOfTheObjective(
			boolean isBest, IloWeightedObjective wo) {
		final IloObjectiveSense objsense = wo.getObjectiveSense();
		// Compares two booleans. Example: a minimized goal with the worst sense gives false ==
		// false, which is true, because its worst bound is its largest value.
		return objsense.equals(IloObjectiveSense.Maximize) == isBest;
	}

	private IloRow addNewResultRow(IloTable boundsTable, String objName,
			String sPriority, boolean isBest) {
		// The row starts with placeholders, false for optimality and NaN for the value, and is
		// added to the table before the caller fills it in.
		final IloRow resultRow = boundsTable.makeNewRow();
		resultRow.setStringValue(0, objName);
		resultRow.setStringValue(2, sPriority);
		final IloGoalBoundsRequest.Sense sense = isBest ? IloGoalBoundsRequest.Sense.BEST
				: IloGoalBoundsRequest.Sense.WORST;
		resultRow.setStringValue(1, sense
				.getCode());
		resultRow
				.setBooleanValue(4, false);
		resultRow.setDoubleValue(3,
				Double.NaN);
		boundsTable.addRow(resultRow);
		return resultRow;
	}

	public boolean publishGoalReports() {
		// Targets the solve report's goal report in non-monitoring mode.
		return publishGoalReports(getScenarioInfo().getSolveReport()
				.getGoalReport(), false);
	}

	public boolean publishGoalReports(IloPersistentGoalReport target,
			boolean isMonitoring) {
		final IloTable oldResult = target.getGoalsTable();
		// The new table reuses the old table's schema so the merge can match them. The factory's
		// flag is returned; the merge has no result.
		final IloOrderedTableImpl newResult = new IloOrderedTableImpl(
				(IloSchemaImpl) oldResult.getTableSchema());
		final IloGoalTableFactory factory = new IloGoalTableFactory(this);
		final boolean retValue = factory.makeGoalTable(newResult, isMonitoring);
		factory.mergeGoalResults(oldResult, newResult);

		return retValue;
	}

	public boolean makeGoalReportTable(IloOrderedTableImpl result,
			boolean isMonitoring) {
		// Fills the caller's table directly, with no merge into a persistent report.
		IloGoalTableFactory factory = new IloGoalTableFactory(this);
		return factory.makeGoalTable(result, isMonitoring);
	}

	public void publishDecisionVariableReports() {
		publishDecisionVariableReports(getScenarioInfo().getSolveReport());
	}

	private void publishDecisionVariableReports(IloSolutionReport target) {
		final IloTable oldTable = target.getDecisionVariableReport()
				.getDecisionVariablesTable();
		final IloDecisionVariableTableFactory factory = new IloDecisionVariableTableFactory(
				getController());
		final IloSchemaCatalog catalog = target.getTableContainer()
				.getSchemaCatalog();
		// The schema comes from the target container's catalog under the decision variable table
		// id. The freshly built table is then merged into the existing one.
		IloSchema schema = catalog.getTableSchema(IloTableIds
				.DecisionVariableId().toString());
		final IloOrderedTableImpl newTable = factory
				.makeTemporaryDecisionVariableTable((IloSchemaImpl) schema);
		factory.mergeDecisionVariableTables(newTable, oldTable);
	}

	public IloOrderedTableImpl makeDecisionVariablesTable(IloSchemaImpl schema) {
		IloDecisionVariableTableFactory factory = new IloDecisionVariableTableFactory(
				getController());
		IloOrderedTableImpl newTable = factory
				.makeTemporaryDecisionVariableTable(schema);
		return newTable;
	}

	/**
	 * Publishes verified explanation rows and relaxed-requirement associations into the
	 * requirement report.
	 */
	public void publishExplanation() {
		// ---------- publish explanation table
		final IloOrderedTableImpl explanation = makeExplanationTable();
		final IloOrderedTableImpl association = makeAssociationTable(true);
		final IloSolutionReport target = getScenarioInfo()
				.getRequirementReport();
		final IloTable oldExplanation = target.getTableContainer().getTable(
				target.getRequirementTableId().toString());
		mergeExplanationTable(oldExplanation, explanation);
		// ----------- publish association table
		final IloTable oldAssociation = target.getRequirementAssociations()
				.getAssociations();
		mergeRequirementAssociation(oldAssociation, association);
	}

	private IloTable mergeRequirementAssociation(
			IloTable persistentAssociation, IloOrderedTableImpl newAssociation) {
		// Merge by row key, insert-only: a new row is copied only when its key is absent, and
		// existing rows with the same key stay unchanged.
		final Iterator<IloRow> iter = newAssociation.getRows().iterator();
		while (iter.hasNext()) {
			final IloRow row = iter.next();
			final IloRow rowAtKey = persistentAssociation.getRowAtKey(row
					.getRowKey());
			if (rowAtKey == null) {
				IloTableHelper.addCopyOfRow(row, persistentAssociation);
			}
		}
		return persistentAssociation;
	}

	private IloTable mergeExplanationTable(IloTable persistentExplanation,
			IloOrderedTableImpl newExplanation) {

		// Uses the same insert-only merge by row key as the association merge above.
		final Iterator<IloRow> iter = newExplanation.getRows().iterator();
		while (iter.hasNext()) {
			final IloRow row = iter.next();
			final IloRow rowAtKey = persistentExplanation.getRowAtKey(row
					.getRowKey());
			if (rowAtKey == null) {
				IloTableHelper.addCopyOfRow(row, persistentExplanation);
			}
		}
		return persistentExplanation;
	}

	/**
	 * true selects only RELAXED requirements; false selects the five listed statuses.
	 */
	private IloOrderedTableImpl makeAssociationTable(boolean conflictRequirements) {
		final IloRequirementConnector connector = getController()
				.getRequirementConnector();
		IloRequirement.Status[] status;
		if (conflictRequirements) {
			final IloRequirement.Status conflictStatus = IloRequirement.RELAXED;
			status = new IloRequirement.Status[] { conflictStatus };
		} else {
			status = new IloRequirement.Status[] { IloRequirement.CONFLICTING,
					IloRequirement.RELAXED, IloRequirement.FULFILLED,
					IloRequirement.NOT_REGISTERED,
					IloRequirement.NOT_IN_CURRENT_CONFLICT };
		}
		return connector.makeTable(status, getScenarioInfo()
				.getRequirementReport());
	}

	public IloDefaultPriorityManager getDefaultPriorityManager() {
		return _controller.getDefaultPriorityMananger();
	}

	public IloScenarioInfo getScenarioInfo() {
		return _scenarioInfo;
	}

}
