/*
 * Drives a CPLEX solve for a decision model. It wraps one IloCplex in a session object, keeps
 * per-constraint data (relaxation preferences, weighted priorities) in a constraint map, and posts
 * or removes requirements in CPLEX as priorities and engine state change. A solve reports its
 * monitoring phase and prepares the engine run unless one is already under way. It then syncs the
 * model's highest ignored priority, turns the remaining time budget into CPLEX's TiLim parameter
 * and calls finishEngineRun in a finally block. installTimeLimit saves the CPLEX clock type and
 * time limit that setCplexTimeLimitMillis compares against and resetTimeLimit restores, so it must
 * run before either. The static makeController variants build a standalone controller on a default
 * model in shared scope.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloPublisher;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementConnector;
import ilog.odm.decision.IloSharedDefs;
import ilog.odm.decision.concert.monitoring.IloMonitoringManager;
import ilog.odm.decision.cplex.monitoring.IloCplexAborter;
import ilog.odm.decision.cplex.monitoring.IloCplexMonitoringManager;
import ilog.odm.decision.cplex.monitoring.IloCppCplexAborter;
import ilog.odm.decision.cplex.scenario.IloScenarioProcessor;
import ilog.odm.decision.impl.IloDecisionModelImpl;
import ilog.odm.decision.impl.IloWeightedPriority;
import ilog.odm.decision.util.NullIterator;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.monitor.IloEnginePhase;

import java.util.Iterator;

public class IloCplexController extends IloConcertController {
	public static final String COPYRIGHT_NOTICE = "Copyright Northwind Software 2005,2012";
	/**
	 * Together with _lastClockType, holds the CPLEX setting that installTimeLimit read before the
	 * run, so resetTimeLimit can write it back afterwards.
	 */
	private double _lastTimeLimit;

	/**
	 * Double-parameter subclass whose name and integer id are fixed in code; it is exposed through
	 * the EpRelax constant below.
	 */
	private static class _EpRelax extends IloCplex.DoubleParam {
		@Override
		public String toString() {
			return "EpRelax";
		}

		public int getValue() {
			return 2073;
		};
	}

	/**
	 * Cleared before each engine run and on end; hasConflict reports true only while it is
	 * non-null.
	 */
	private double[] _xplPrios = null;

	public static final IloCplex.DoubleParam EpRelax = new _EpRelax();
	/**
	 * Set by setRelaxationEpsilon; any value not above zero, including this initial -1, makes
	 * getRelaxationEpsilon derive the tolerance from EpRHS instead.
	 */
	private double _relaxationEps = -1;
	private final IloSessionCplex _sessionCplex;

	private int _lastClockType;
	private final IloCplexSharedDefs _cplexSharedDefs;

	/**
	 * Value written to CPLEX's ClockType parameter while a time limit is active; solve also passes
	 * it as the mode to beforeExecEngine.
	 */
	static final int WALL_CLOCK_TIME = 2;

	/**
	 * @methodtype constructor
	 * @category constructing
	 */
	private IloCplexController(IloDecisionModel model, IloCplex cplex, IloCplexSharedDefs defs)
			throws IloDecisionException {
		// Wraps the raw CPLEX object in a session and defers to the main constructor;
		// createCplexController supplies a new IloCplex when the caller gave none, so cplex is
		// non-null here.
		this(model, new IloSessionCplex(cplex), defs);
		assert (cplex != null);
	}

	/**
	 * @methodtype constructor
	 * @category constructing
	 */
	protected IloCplexController(IloDecisionModel model, IloSessionCplex sessionCplex, IloCplexSharedDefs defs)
			throws IloDecisionException {
		super(model, defs);
		_sessionCplex = sessionCplex;
		_cplexSharedDefs = defs;
		// Registers the numeric-expression evaluator so that messages can be evaluated against
		// this controller.
		getMessageEvaluatorManager().registerEvaluator(new IloNumExprMsgEvaluator(this));
		// The resettable aborter is built around the session's CPLEX; installAborter later hooks
		// it into CPLEX through a monitoring callback, and getCplexAborter unwraps it.
		_resettableAborter = new IloCplexResettableAbortable(sessionCplex.getCplex());
	}

	@Override
	protected IloCplexModelingFactory makeModelingFactory(IloCplexSharedDefs defs) {
		return new IloCplexRequirementFactoryImpl(defs, this);
	}

	/**
	 * @category running
	 */
	@Override
	public boolean solve(int timeLimitSeconds) throws IloDecisionException, IloJobListenerException {
		// The "optimizing" phase is reported before any engine work; a listener failure is
		// rethrown and ends the solve before engine state is touched.
		try {
			IloMonitoringManager monitor = getMonitoringManager();
			try {
				monitor.setPhase(
						new IloEnginePhase("optimizing", new String[] { "", getModelName() }, System.currentTimeMillis()));
			} catch (IloJobListenerException e) {
				throw e;
			}
			boolean res = false;
			// When the call comes from inside an engine run, that run is already prepared, so
			// preparation is skipped.
			if (!_inRunEngine) {
				beforeExecEngine(WALL_CLOCK_TIME, timeLimitSeconds);
			}
			try {
				// Newly ignored requirements are removed from CPLEX, and those no longer ignored
				// are posted back, before solving, so the solve sees the current priority cut-off.
				updateModelHighestIgnoredPriority();

				// A single cycle is budgeted; if the time is already spent, CPLEX is not called
				// and the result stays false.
				if (updateTimeLimit(1)) {
					res = getSessionCplex().solve();
				} else {
					res = false;
				}
			} finally {
				// Runs even when solving throws, so the engine run is closed with the result
				// reached so far, which is false on failure.
				finishEngineRun(res);
			}
			return res;
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	/**
	 * @category results
	 * @methodtype iterating
	 */
	@Override
	public Iterator<?> explanationIterator(boolean verifiedOnly) {
		return new LazyPublisherIterator(this, explanationIteratorInternal(verifiedOnly));
	}

	/**
	 * Mode 0 gives an empty iterator for verified-only requests and otherwise every requirement
	 * depth-first; modes 3 and 4 iterate relaxation results; any other mode yields nothing.
	 */
	private Iterator<?> explanationIteratorInternal(boolean verifiedOnly) {
		if (_execMode == 0) {
			if (verifiedOnly) {
				return NullIterator.SINGLETON;
			} else {
				return internDepthFirstRequirementIterator();
			}
		}
		if (_execMode == 3 || _execMode == 4) {
			return new IloConcertController.RelaxationIterator(verifiedOnly);
		} else
			return NullIterator.SINGLETON;
	}

	@Override
	public void onChangeProperty(IloDecisionObjective o, int propIndex, Object oldValue) {
		// Only a change to the objective's weight property marks the objective for updating; other
		// properties are ignored.
		if (propIndex == getObjectiveProps().getWeightIndex()) {
			setUpdateObjectiveNeeded(true);
		}
	}

	@Override
	protected void updateWeightedPriority(IloCplexRequirement req, IloConstraint constraint, IloPriority newPrio) {
		// Finds the constraint's data in its requirement's range map and gives it the weighted
		// priority defined for newPrio, passing the map along.
		IloConstraintData.Map map = getReqRangeMap(req);
		IloConstraintData props = map.get(constraint);
		IloWeightedPriority wp = getRequirementProps().getWeightedPriority(newPrio);
		props.setWeightedPriority(wp, map);
	}

	protected boolean updateTimeLimit(int cycleCount) {
		// Returns whether solving should go ahead. With no time limit installed, the answer is
		// true. Otherwise the per-cycle remaining time decides: a positive value becomes CPLEX's
		// TiLim, exactly zero gives false, and a negative value gives true without touching TiLim.
		// If remainingMillisPerCycle returns 10000, TiLim becomes 10 seconds.
		if (isTimeLimitInstalled()) {
			final long timeForCplex = remainingMillisPerCycle(cycleCount);
			if (timeForCplex > 0) {
				setCplexTimeLimitMillis(timeForCplex);
				return true;
			} else if (timeForCplex == 0)
				return false;
		}
		return true;
	}

	/**
	 * 
	 * @return the sub IloCplex object used for solving.
	 * @category getting_information_about_the_controller
	 */
	public IloCplex getSessionCplex() {
		// Returns the same CPLEX object as getCplex.
		return _sessionCplex.getCplex();
	}

	public IloCplex getCplex() {
		return _sessionCplex.getCplex();
	}

	@Override
	public void setRelaxationPref(IloRange c, double pref) {
		// The same preference is used for the lower and the upper bound.
		setRelaxationPref(c, pref, pref);
	}

	@Override
	public void setRelaxationPref(IloRange range, double lbPref, double ubPref) {
		// A range with no constraint data is accepted only in shared scope; there a new entry goes
		// into the map held under a null requirement, and outside shared scope an
		// IllegalStateException is thrown. Existing data has both preferences overwritten.
		IloConstraintData props = getConstraintMap().get(range);
		if (props == null && !isSharedScope())
			throw new IllegalStateException("isSharedScope() should return true");
		if (props != null) {
			props.setLbPref(lbPref);
			props.setUbPref(ubPref);
		} else {
			IloConstraintData.Map map = getReqRangeMap(null);
			map.put(new IloConstraintData(range, lbPref, ubPref, map));
		}
	}

	IloConstraintData getDataFromRange(IloConstraint range) {
		return getConstraintMap().get(range);
	}

	@Override
	public IloRangeRequirement buildRequirement(IloRange rg) throws IloDecisionException {
		// The model local is always null, so the requirement is always built against the
		// controller's decision model and named after the range.
		final IloDecisionModel model = null;
		IloDecisionModel model2 = model;
		if (model2 == null)
			model2 = getDecisionModel();
		return getModelingFactory().rangeRequirement(rg.getName(), rg, model2);
	}

	@Override
	protected void beforeExecEngine(int mode, int timeLimitSeconds) throws IloDecisionException {
		// Clears the conflict priorities before the base class prepares the run, so hasConflict
		// starts each run false.
		_xplPrios = null;
		super.beforeExecEngine(mode, timeLimitSeconds);
	}

	@Override
	IloCplexObjPropsDef getObjectiveProps() {
		return _cplexSharedDefs.getCplexObjPropsDef();
	}

	@Override
	public IloCplexReqPropsDef getRequirementProps() {
		return _cplexSharedDefs.getCplexReqPropsDef();
	}

	static IloCplexController makeController(IloCplex cplex, IloCplexSharedDefs defs) throws IloDecisionException {
		// Every makeController overload ends here; a null cplex gets a fresh IloCplex and null
		// defs get fresh shared definitions.
		return getStandaloneController(cplex, defs);
	}

	static IloCplexController makeController() throws IloDecisionException {
		return makeController(null, new IloCplexSharedDefs());
	}

	static IloCplexController makeController(IloCplex cplex) throws IloDecisionException {
		return makeController(cplex, new IloCplexSharedDefs());
	}

	static IloCplexController makeController(IloCplexSharedDefs defs) throws IloDecisionException {
		return makeController(null, defs);
	}

	private static IloCplexController getStandaloneController(IloCplex cplex, IloCplexSharedDefs defs)
			throws IloDecisionException {
		if (defs == null)
			defs = new IloCplexSharedDefs();
		IloDecisionModel model = createModel(defs);
		IloCplexController res = createCplexController(model, cplex, defs);
		// Standalone controllers work in shared scope, which setRelaxationPref needs in order to
		// accept ranges that have no constraint data yet.
		res.selectSharedScope(true);
		return res;
	}

	protected static final IloDecisionModel createModel(IloSharedDefs defs) {
		return new IloDecisionModelImpl("Default model name", defs);
	}

	private static IloCplexController createCplexController(IloDecisionModel model, IloCplex cplex,
			IloCplexSharedDefs defs) throws IloDecisionException {
		try {
			// Creating the IloCplex can throw IloException, which is wrapped as a decision
			// exception.
			final IloCplexController ctrl = new IloCplexController(model, cplex != null ? cplex : new IloCplex(), defs);
			return ctrl;
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	/**
	 * Set the relaxation epsilon (see {@link #EpRelax} and
	 * {@link IloCplex.DoubleParam#EpRHS}). A non-positive value makes
	 * {@link #getRelaxationEpsilon()} derive it from EpRHS.
	 * 
	 * @param epsilon the tolerance value.
	 * @category tuning
	 * @see #EpRelax
	 */
	public void setRelaxationEpsilon(double epsilon) {
		_relaxationEps = epsilon;
	}

	public double getRelaxationEpsilon() {
		// Only a strictly positive value set by the user is returned as is; zero or the initial -1
		// fall through to the EpRHS-based value, e.g. EpRHS 1e-6 yields 1.01e-6.
		if (_relaxationEps > 0)
			return _relaxationEps;
		// "Tune" the relaxation epsilon by multipying "EpRHS" by 1.01
		try {
			return (getSessionCplex().getParam(IloCplex.DoubleParam.EpRHS) * 1.01);
		} catch (IloException e) {
			throw IloDecisionRuntimeException.wrappedError(e);
		}
	}

	@Override
	protected void installTimeLimit(int timeLimitSeconds) {
		try {
			// Saves CPLEX's current clock type and time limit before the base class installs the
			// limit, so resetTimeLimit can restore them and setCplexTimeLimitMillis can tell
			// whether the clock type must change.
			_lastClockType = getSessionCplex().getParam(IloCplex.IntParam.ClockType);
			_lastTimeLimit = getSessionCplex().getParam(IloCplex.DoubleParam.TiLim);
		} catch (IloException e) {
			throw IloDecisionRuntimeException.wrappedError(e);
		}

		super.installTimeLimit(timeLimitSeconds);
	}

	/**
	 * Converts milliseconds to CPLEX's seconds, e.g. 2500 ms gives a TiLim of 2.5. The clock type
	 * is switched to wall-clock time only when the type saved by installTimeLimit differs.
	 */
	void setCplexTimeLimitMillis(long timeLimitMillis) {
		try {
			if (_lastClockType != WALL_CLOCK_TIME) {
				getSessionCplex().setParam(IloCplex.IntParam.ClockType, WALL_CLOCK_TIME);
			}
			getSessionCplex().setParam(IloCplex.DoubleParam.TiLim, timeLimitMillis / 1000.0);
		} catch (IloException e) {
			throw IloDecisionRuntimeException.wrappedError(e);
		}
	}

	@Override
	protected void resetTimeLimit() {
		try {
			// Restores the CPLEX settings only when a limit is installed, and writes the clock
			// type back only when setCplexTimeLimitMillis could have changed it; the CPLEX
			// parameters are restored before the base class resets its own state.
			if (isTimeLimitInstalled()) {
				if (_lastClockType != WALL_CLOCK_TIME) {
					getSessionCplex().setParam(IloCplex.IntParam.ClockType, _lastClockType);
				}
				getSessionCplex().setParam(IloCplex.DoubleParam.TiLim, _lastTimeLimit);
			}
		} catch (IloException e) {
			throw IloDecisionRuntimeException.wrappedError(e);
		}
		super.resetTimeLimit();
	}

	@Override
	public void end() {
		// CPLEX is ended first, then per-constraint data and run state are cleared before the base
		// class ends.
		endCplex();
		if (getConstraintMap() != null)
			getConstraintMap().reset();
		_inRunEngine = false;
		setRelaxableConstraints(null);
		_xplPrios = null;
		super.end();
	}

	void installCplexCallbacks() throws IloDecisionException {
		// Failures while installing callbacks come out as IloDecisionException.
		try {
			getMonitoringManager().installCallbacks();
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	void desinstallCplexCallbacks() throws IloDecisionException {
		try {
			getMonitoringManager().desinstallCallbacks();
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	/**
	 * Update the highest ignored priority in the CPLEX model.
	 * 
	 * @return true if the model has changed, false otherwise.
	 */
	boolean updateModelHighestIgnoredPriority() throws IloException {
		// Brings the priority cut-off that CPLEX reflects in line with the requested highest
		// ignored priority, one weighted-priority index at a time. Constraint data are bucketed by
		// priority index through sortByWeightedProperties. Each bucket crossed has its
		// requirements removed or posted with the flag false. An equal priority returns false at
		// once without touching CPLEX.
		final IloPriority highestIgnoredPriority = getHighestIgnoredPriority();
		IloWeightedPriority modelHighestIgnoredPriority = getModelHighestIgnoredPriority();

		if (highestIgnoredPriority.equals(modelHighestIgnoredPriority.getPriority()))
			return false;

		boolean modelHasChanged = false;
		final IloCplexReqPropsDef def = getCplexSharedDefs().getCplexReqPropsDef();
		final IloWeightedPriority[] priorities = def.getWeightedPriorities();
		IloConstraintData[][] sortedSharedMap = getConstraintMap().sortByWeightedProperties();
		IloConstraintData rd = null;

		// Raise the model's highest ignored priority, removing the newly ignored requirements
		while (highestIgnoredPriority.isGreaterThan(modelHighestIgnoredPriority.getPriority())) {
			// If we reach the upper bound of priorities, set the highest priority to +oo and break
			if (modelHighestIgnoredPriority.getIndex() >= priorities.length - 1) {
				// The synthetic priority takes index priorities.length and weight 10000, one past
				// every defined index.
				modelHighestIgnoredPriority = new IloWeightedPriority(highestIgnoredPriority, 10000.);
				modelHighestIgnoredPriority.setIndex(priorities.length);
				break;
			}
			// Example with three priorities and the model at index 0: raising past the top removes
			// buckets 1 and 2, and the next pass sets the synthetic index 3; bucket 0 is not
			// removed because its index is already the ignored one.
			modelHighestIgnoredPriority = priorities[1 + modelHighestIgnoredPriority.getIndex()];
			if (sortedSharedMap[modelHighestIgnoredPriority.getIndex()] != null) {
				for (int i = 0; i < sortedSharedMap[modelHighestIgnoredPriority.getIndex()].length; i++) {
					rd = sortedSharedMap[modelHighestIgnoredPriority.getIndex()][i];
					rd.getRequirement().removeFromCplex(this, false);
					modelHasChanged = true;
				}
			}
		}
		// Lower the model's highest ignored priority, posting back the requirements no longer ignored
		while (highestIgnoredPriority.isLowerThan(modelHighestIgnoredPriority.getPriority())) {
			// Lowering posts the bucket at the current index before stepping down. For example,
			// going from index 2 to below priority 0 posts buckets 2, 1 and 0, and the index ends
			// at -1 with weight 0.
			if (sortedSharedMap[modelHighestIgnoredPriority.getIndex()] != null) {
				for (int i = 0; i < sortedSharedMap[modelHighestIgnoredPriority.getIndex()].length; i++) {
					rd = sortedSharedMap[modelHighestIgnoredPriority.getIndex()][i];
					rd.getRequirement().postToCplex(this, false);
					modelHasChanged = true;
				}
			}
			// If we reach the lower bound of priorities, set the highest priority to -oo and break
			if (modelHighestIgnoredPriority.getIndex() == 0) {
				modelHighestIgnoredPriority = new IloWeightedPriority(highestIgnoredPriority, 0.0);
				modelHighestIgnoredPriority.setIndex(-1);
				break;
			}
			modelHighestIgnoredPriority = priorities[modelHighestIgnoredPriority.getIndex() - 1];
		}
		// The new cut-off is stored even when no bucket held requirements, so the next call starts
		// from it.
		setModelHighestIgnoredPriority(modelHighestIgnoredPriority);
		return modelHasChanged;
	}

	/**
	 * @category getting
	 */
	@Override
	public IloWeightedObjective getObjective(String name) {
		return (IloWeightedObjective) getCurrentModel().getObjective(name, true);
	}

	/**
	 * @category dag_establishing
	 */
	@Override
	public IloRequirementConnector getRequirementConnector() {
		return super.getRequirementConnector();
	}

	/**
	 * @category iterating
	 */
	@Override
	public Iterator<?> subRequirementIterator(IloRequirement requirement, IloRequirement.Status[] s) {
		// Wrapped in a LazyPublisherIterator bound to this controller, as explanationIterator and
		// requirementsIterator also do.
		return new LazyPublisherIterator(this, super.subRequirementIterator(requirement, s));
	}

	/**
	 * 
	 * @return the requirements
	 * @category iterating
	 */
	@Override
	public Iterator<?> requirementsIterator() {
		return new LazyPublisherIterator(this, super.requirementsIterator());
	}

	@Override
	protected IloPublisher makePublisher() {
		return new IloLazyRequirementPublisher(this);
	}

	protected void endCplex() {
		getSessionCplex().end();
	}

	@Override
	protected IloMonitoringManager makeMonitoringManager() {
		return new IloCplexMonitoringManager(this);
	}

	@Override
	protected IloScenarioProcessor makeScenarioProcessor() {
		return new IloScenarioProcessor(this);
	}

	@Override
	protected void registerMessageEvaluators() {
		getMessageEvaluatorManager().registerEvaluator(new IloNumExprMsgEvaluator(this));
	}

	@Override
	protected void installAborter() {
		final IloCplexMonitoringManager monitoringManager = (IloCplexMonitoringManager) getMonitoringManager();
		// Assumes the monitoring manager is the CPLEX one built by makeMonitoringManager; the
		// added callback aborts through the resettable aborter made in the constructor.
		monitoringManager.addCplexCallback(new IloCplexAborter(_resettableAborter));
	}

	@Override
	protected IloSolveAnywayAlgorithm makeSolveAnywayAlgorithm() {
		return new IloSolveAnywayAlgorithm(this);
	}

	@Override
	protected void resetValueAccessor() {
		// The session object itself serves as the value accessor.
		setValueAccessor(_sessionCplex);
	}

	@Override
	public void postToEngine(IloRequirement r) {
		// Acts only on a requirement that is currently removed from the engine, and only CPLEX
		// requirements are accepted; any other type raises a bad-object-type error. The flag is
		// true here, while updateModelHighestIgnoredPriority passes false.
		if (r.isRemovedFromEngine()) {
			if (!(r instanceof IloCplexRequirement))
				throw IloDecisionRuntimeException.badObjectType(r.getName(), r.getClass(), IloCplexRequirement.class);
			((IloCplexRequirement) r).postToCplex(this, true);
		}
	}

	@Override
	public void retractFromEngine(IloRequirement r) {
		// Mirrors postToEngine: acts only while the requirement is still in the engine.
		if (!r.isRemovedFromEngine()) {
			if (!(r instanceof IloCplexRequirement))
				throw IloDecisionRuntimeException.badObjectType(r.getName(), r.getClass(), IloCplexRequirement.class);
			((IloCplexRequirement) r).removeFromCplex(this, true);
		}
	}

	@Override
	protected boolean hasConflict() {
		return _xplPrios != null;
	}

	public IloCppCplexAborter getCplexAborter() {
		// Relies on the constructor having stored an IloCplexResettableAbortable in
		// _resettableAborter.
		return ((IloCplexResettableAbortable) _resettableAborter).getCppCplexAborter();
	}

	/**
	 * @return the session wrapper around the CPLEX instance.
	 */
	public IloSessionCplex reallyGetSessionCplex() {
		// Returns the session wrapper itself, whereas getSessionCplex returns the CPLEX object
		// inside it.
		return _sessionCplex;
	}

	public void setCurrentExecMode(int execMode) {
		// Sets the mode that explanationIteratorInternal switches on.
		_execMode = execMode;
	}

}
