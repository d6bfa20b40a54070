/*
 * Controller base that links Concert constraints to decision requirements, tracks the execution
 * mode of each engine run and the status recorded for each requirement, and answers status and
 * iteration queries from that state. The constructor builds collaborators through abstract factory
 * methods, and subclasses supply solving, posting and retracting. A run goes through
 * beforeExecEngine (mode, fresh status map, report reset, time limit, callbacks), then subclass
 * solving, which records statuses with setRequirementStatus, then finishEngineRun/afterExecEngine,
 * which removes the callbacks. Requirement iterators are wrapped in LazyPublisherIterator. end()
 * releases the tree builder and monitoring manager and marks the controller ended.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;
import ilog.odm.datasvc.IloIssuesReport;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloPublisher;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementConnector;
import ilog.odm.decision.IloRequirementContainer;
import ilog.odm.decision.IloRequirementId;
import ilog.odm.decision.IloRequirementNode;
import ilog.odm.decision.IloRequirementTreeBuilder;
import ilog.odm.decision.IloSharedDefs;
import ilog.odm.decision.concert.monitoring.IloMonitoringManager;
import ilog.odm.decision.concert.monitoring.IloResettableAbortable;
import ilog.odm.decision.cplex.scenario.IloScenarioProcessor;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.decision.impl.IloEngineControllerBase;
import ilog.odm.decision.impl.IloWeightedPriority;
import ilog.odm.decision.impl.modelFactory.IloCplexRequirementTreeBuilder;
import ilog.odm.decision.impl.modelFactory.IloXMLLoggingErrorReporter;
import ilog.odm.decision.util.NullIterator;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.template.optim.IloModelAlgorithmDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;
import ilog.odm.utils.IloIssueReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public abstract class IloConcertController extends IloEngineControllerBase
{
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	/**
	 * _sharedDefs must be set before the constraint map, which is built from its requirement
	 * property definition. The abstract make/install methods run here, while a subclass
	 * constructor has not yet initialised its own fields, so overrides must not depend on those
	 * fields.
	 */
	protected IloConcertController(IloDecisionModel model, IloCplexSharedDefs defs)
			throws IloDecisionException {
		super(model);
		_sharedDefs=defs;
		_rangeMap = new IloConstraintData.Map(defs.getCplexReqPropsDef());
		_monitoringManager = makeMonitoringManager();
		installAborter();
		_scenarioProcessor = makeScenarioProcessor();
		resetValueAccessor();
		setPublisher(makePublisher());
		_issueReporter = new IloXMLLoggingErrorReporter();		
	}

	protected abstract IloMonitoringManager makeMonitoringManager();
	protected abstract IloScenarioProcessor makeScenarioProcessor();
	protected abstract void registerMessageEvaluators();
	protected abstract void installAborter();
	public IloCplexSharedDefs getCplexSharedDefs(){
		return _sharedDefs;
	}

	@Override
	public IloSharedDefs getSharedDefs() {
		return _sharedDefs;
	}

	@Override
	public int getCurrentExecMode() {
		return _execMode;
	}
	
	/**
	 * Creates the factory lazily on first use. The cast means makeModelingFactory must return an
	 * IloCplexRequirementFactoryImpl, or this call throws ClassCastException.
	 */
	public IloCplexModelingFactory getModelingFactory() {
		if (_modelingFactory==null) {
			_modelingFactory = (IloCplexRequirementFactoryImpl)makeModelingFactory(_sharedDefs);
		}
		return _modelingFactory;
	}
	
	protected abstract IloCplexModelingFactory makeModelingFactory(IloCplexSharedDefs props);
		
	/**
	 * Registers a new requirement in the default model/scope.
	 */
	public void registerRequirement(IloCplexRequirement req, IloPriority prio, 
                                       boolean force)
    throws IloDecisionException {
		// A null priority leaves the requirement's existing priority unchanged, and force is
		// passed straight to registerMe.
		IloDecisionModel curtModel = getCurrentModel();
		if (prio!=null)
			req.setPriority(prio);
		req.registerMe(curtModel, force);
	}

	public void registerRequirement(IloCplexRequirement req, IloPriority prio)
			throws IloDecisionException {
		registerRequirement(req, prio, false);
	}

	/**
	 * Creates a weighted objective and registers it in the current model.
	 * @param name the name of the new objective
	 * @param o the objective expression a DecisionVariable
	 * @param sense the objective sense (IloMinimize/IloMaximize)
	 * @return the new IloWeightedObjective
	 * @throws IloDecisionException on failure to do the operation
	 */
	public IloWeightedObjective registerWeightedObjective(String name, IloCplexDecisionVariable o, 
                                            IloObjectiveSense sense)
    throws IloDecisionException {
		// Called only for its side effect of creating _modelingFactory, because the next line
		// reads the field directly.
		getModelingFactory();
		IloWeightedObjective objective= _modelingFactory.weightedObjective(name, o, sense);
		registerWeightedObjective(objective, false);
		return objective;
	}

	/**
	 * Creates a weighted objective and registers it in the current model.
	 * @param name the name of the new objective
	 * @param o the objective expression a DecisionVariable
	 * @param sense the objective sense (IloMinimize/IloMaximize)
	 * @param weight the weight of the objective
	 * @return a new IloWeightedObjective
	 * @throws IloDecisionException on failure to do the operation
	 */
	public IloWeightedObjective registerWeightedObjective(
                                            String name, IloCplexDecisionVariable o, 
                                            IloObjectiveSense sense, double weight,
                                            boolean force, boolean isPublished, 
                                            boolean isMonitored)
    throws IloDecisionException {
		// Makes sure the factory exists before the field is used.
		getModelingFactory();
		IloWeightedObjective objective= _modelingFactory.weightedObjective(name, o, sense, weight, isPublished, isMonitored);
		registerWeightedObjective(objective, force);
		return objective;
	}

	/**
	 * Registers into whichever model getCurrentModel returns; the one-argument overload below
	 * passes force=false.
	 */
	void registerDecisionVariable(IloDecisionVariable var, boolean force)
    throws IloDecisionException {
		IloDecisionModel curtModel = getCurrentModel();
		curtModel.registerDecisionVariable(var, force);
	}

	void registerDecisionVariable(IloDecisionVariable var)
	throws IloDecisionException {
		registerDecisionVariable(var,false);
	}

	/**
	 * The requirement is used only for a check: a null requirement, or one with no model, is
	 * accepted only when isSharedScope() is true. Every path returns the single _rangeMap.
	 */
	IloConstraintData.Map getReqRangeMap(IloCplexRequirement req) {
		IloDecisionModel reqModel = (req == null) ? null : req.getModel();
		if (reqModel == null && ! isSharedScope()) {
			throw new IllegalStateException("isSharedScope() should return true");
		}
		return _rangeMap;
	}

	/**
	 * Binds a constraint to its owning requirement. An unseen constraint gets a new entry. An
	 * entry owned by a different requirement throws RANGE_IN_N_REQS with the constraint and both
	 * identifiers. An entry with no owner, such as one made by setRelaxationPref, is adopted.
	 * Mapping the same pair again does nothing.
	 */
	protected void map(IloCplexRequirement req, IloConstraint range) {
		IloConstraintData.Map rangeMap = getReqRangeMap(req);
		IloConstraintData props = rangeMap.get(range);
		if (props == null) {
			rangeMap.put(new IloConstraintData(range, req, rangeMap));
		} else {
			if (props.getRequirement() != null) {
				if (props.getRequirement() != req) {
					throw new IloDecisionRuntimeException("RANGE_IN_N_REQS", new Object[] { range.toString(), props.getRequirement().getIdentifier().toString(), req.getIdentifier().toString()});
				}
			} else {
				props.setRequirement(req, _rangeMap);
			}
		}
	}

	/**
	 * A nonzero weight (getWeight is called with a default of 0.0) sets the objective-update flag.
	 * The objective's decision variable is renamed to the objective name and registered with
	 * force=true.
	 */
	void registerWeightedObjective(IloWeightedObjective obj, boolean force) 
                throws IloDecisionException {
		IloDecisionModel model = getCurrentModel();
		if (obj.getWeight(0.0) != 0.0) _objectiveUpd =true;
		obj.setModel(model);
		model.registerObjective(obj, force);
		obj.getDecisionVariable().setName(obj.getName());
		registerDecisionVariable(obj.getDecisionVariable(), true);
	}

	public void unregisterWeightedObjective(IloWeightedObjective obj) 
    throws IloDecisionException {
		// Removing an objective with nonzero weight also flags the objective for update, matching
		// registration.
		if (obj.getWeight(0.0) != 0.0) _objectiveUpd =true;
		getCurrentModel().unregisterObjective(obj.getName());
	}

	public void unregisterWeightedObjective(String id) throws IloDecisionException {
		unregisterWeightedObjective(getObjective(id));
	}

	public void unregisterRequirement(IloRequirement req) throws IloDecisionException {
		if (req != null) req.unregisterMe();
	}

	/**
	 * getRequirement returns null for an unknown id and the overload below ignores null, so an
	 * unknown id returns null without error.
	 */
	public IloRequirement unregisterRequirement(IloRequirementId reqId) throws IloDecisionException {
		IloRequirement req = getRequirement(reqId); 
		unregisterRequirement(req);
		return req;
	}

	/**
	 * Solves the optimization problem.
	 * 
	 * @param timeLimitSeconds
	 *            time limit
	 */
	@Override
	public abstract boolean solve(int timeLimitSeconds)
	throws IloDecisionException, IloJobListenerException;
	
	@Override
	public boolean solveAnyway(int timeLimitSeconds, boolean optimizeObjective)
		throws IloDecisionException, IloJobListenerException {
		// A new algorithm object is made for each call, so no state is carried between calls.
		IloSolveAnywayAlgorithm algorithm = makeSolveAnywayAlgorithm();
		return algorithm.solveAnyway(timeLimitSeconds, optimizeObjective);
	}

	protected abstract IloSolveAnywayAlgorithm makeSolveAnywayAlgorithm();

	@Override
	public Iterator<?> explanationIterator(boolean verifiedOnly) {
	    return new LazyPublisherIterator(this, explanationIteratorInternal(verifiedOnly));
	}

	/**
	 * Mode 0 yields every requirement depth-first, or nothing when verifiedOnly is set. Modes 3
	 * and 4 use RelaxationIterator over the relaxable constraints. Every other mode yields an
	 * empty iterator.
	 */
	private Iterator<?> explanationIteratorInternal(boolean verifiedOnly) {
		if (_execMode==0) {
			if (verifiedOnly)
				return NullIterator.SINGLETON;
			else
				return internDepthFirstRequirementIterator();
		} else if (_execMode==3 || _execMode==4) {
			// relaxation modes
			return new RelaxationIterator(verifiedOnly);
		}
		return NullIterator.SINGLETON;			
	}

	@Override
	public void onChangeProperty(IloDecisionObjective o, int propIndex,
			Object oldValue) {
		// Only a weight change marks the objective for update; other property changes are ignored.
		if (propIndex == getObjectiveProps().getWeightIndex()) {
			_objectiveUpd = true;
		}
	}
	@Override
	public void onChangeProperty(IloDecisionVariable o, int propIndex,
			Object oldValue) {
	}

	public IloObjective getCurrentObjective() {
		return _curtObjective;
	}

	protected void setCurrentObjective(IloObjective objective) {
		_curtObjective = objective;
	}

	@Override
	public abstract void postToEngine(IloRequirement req);

	@Override
	public abstract void retractFromEngine(IloRequirement req);

	/**
	 * Precondition: the constraint must already have an entry (see map()), because the entry
	 * returned by get is used without a null check. The priority is converted to its weighted form
	 * through the requirement property definitions.
	 */
	protected void updateWeightedPriority(IloCplexRequirement req, IloConstraint range, IloPriority newPrio) {
		IloConstraintData.Map map = getReqRangeMap(req);
		IloConstraintData props = map.get(range);
		IloWeightedPriority wp = getRequirementProps().getWeightedPriority(newPrio);
		props.setWeightedPriority(wp, map);
	}
	
	public boolean isAborted() {
		return _resettableAborter.isAborted();
	}
	public void resetAbort() {
		_resettableAborter.reset();
	}

	
			/**
			 * Records the run result in the engine report and resets the value accessor.
			 * afterExecEngine is skipped while _inRunEngine is set.
			 */
			protected void finishEngineRun(boolean runResult) throws IloDecisionException {
				getEngineReport().setSolveStatus(runResult);
				resetValueAccessor();
				if (!_inRunEngine) afterExecEngine();
			}


	protected abstract void resetValueAccessor();


            /**
             * Applies one preference to both the lower and the upper bound.
             */
            public void setRelaxationPref(IloRange range, double pref) {
            	setRelaxationPref(range, pref, pref);
            }

            /**
             * Updates an existing entry in place. Otherwise it creates an entry with no owning
             * requirement, which is allowed only in shared scope; a later map() call for that
             * constraint adopts the entry and keeps the preferences.
             */
            public void setRelaxationPref(IloRange range, double lbPref, double ubPref) {
            	IloConstraintData props = _rangeMap.get(range);
            	if (props == null && ! isSharedScope()) {
            		throw new IllegalStateException("isSharedScope() should return true");
            	}
            	if (props != null) {
            		props.setLbPref(lbPref);
            		props.setUbPref(ubPref);
            	} else {
            		IloConstraintData.Map map = getReqRangeMap(null);
            		map.put(new IloConstraintData(range, lbPref, ubPref, map));
            	}
            }

            
            /**
             * Builds a range requirement named after the range, in the model returned by
             * getDecisionModel.
             */
            public IloRangeRequirement buildRequirement(IloRange rg) throws IloDecisionException {
            	IloDecisionModel model = null;
            	if (model==null)
            		model = getDecisionModel();
            	return getModelingFactory().rangeRequirement(rg.getName(), rg, model);
            }

            
            /**
             * Relaxable constraints are cleared and a new status map is created, so statuses from
             * an earlier run cannot leak into this one. Callbacks are installed last, after the
             * time limit.
             */
            @Override
            protected void beforeExecEngine(int mode, int timeLimitSeconds) throws IloDecisionException {
            	setRelaxableConstraints(null);
            	_execMode = mode;
            	_requirementStatus=new HashMap<IloCplexRequirement, IloRequirement.Status>();
            	getEngineReport().reset();
            	installTimeLimit(timeLimitSeconds);
            	
            	installCallbacks();
            }
            @Override
            protected void afterExecEngine() throws IloDecisionException {
            	desinstallCallbacks();
            	super.afterExecEngine();
            }

            IloCplexObjPropsDef getObjectiveProps() {
            	return _sharedDefs.getCplexObjPropsDef();
            }
            public IloCplexReqPropsDef getRequirementProps() {
            	return _sharedDefs.getCplexReqPropsDef();
            }
            /**
             * Stores the status and, for CONFLICTING, RELAXED, UNVERIFIED or FULFILLED, passes it
             * up through enclosing IloCplexRequirement containers. It stops at the first container
             * that already has the same status, one already RELAXED or CONFLICTING, or a container
             * that is not an IloCplexRequirement. Example: a CONFLICTING child whose parent is
             * FULFILLED turns the parent CONFLICTING and carries on upward. A FULFILLED child
             * under a CONFLICTING parent leaves the parent unchanged. Other statuses are stored on
             * the requirement alone.
             */
            protected void setRequirementStatus(IloCplexRequirement req, IloRequirement.Status status) {
            	while (req!=null) {
            		_requirementStatus.put(req, status);
            		if ((status==IloRequirement.CONFLICTING || status==IloRequirement.RELAXED
            				|| status==IloRequirement.UNVERIFIED || status==IloRequirement.FULFILLED)) {
            			IloRequirementContainer cont = req.getContainer();
            			if (cont instanceof IloCplexRequirement) {
            				req = (IloCplexRequirement)cont;
            				IloRequirement.Status contStatus = _requirementStatus.get(req);
            				if (contStatus!=null) {
            					if (contStatus==status)
            						req=null;
            					else if (contStatus==IloRequirement.RELAXED || contStatus==IloRequirement.CONFLICTING)
            						req=null;
            					else continue;
            				} else continue;
            			} else req=null;
            		} else req=null;
            	}
            }
         

            /**
             * True only in modes 3 and 4, and only when the status recorded for this run is
             * RELAXED.
             */
            boolean isVerifiedRequirement(IloCplexRequirement req) {
            	switch (_execMode) {
            	case 3 :
            	case 4 :
            		IloRequirement.Status status = _requirementStatus.get(req);
            		switch (_execMode) {
            		case 3 :
            		case 4 :
            			return status==IloRequirement.RELAXED;
            		default : return false;
            		}
            	}
            	return false;      	
            }

			@Override
			public Iterator<?> subRequirementIterator(IloRequirement req,
					IloRequirement.Status status) {
			    // Wraps the filtered iterator so requirements pass through the lazy publisher.
			    return new LazyPublisherIterator(this, subRequirementIteratorInternal(req, status));
			}


            private Iterator<?> subRequirementIteratorInternal(IloRequirement req,
                            IloRequirement.Status status) {
                    double[] _xplPrios=null;
                    boolean noConflict = _xplPrios==null && ! hasConflict(); 
                    // Returns an empty iterator when the engine report cannot support the
                    // requested status. Conflict statuses need a conflict and an explain status of
                    // 1. RELAXED needs relaxable constraints and a solve status of 1. FULFILLED
                    // needs a solve status of 1.
                    if ((status==IloRequirement.CONFLICTING && (noConflict || getEngineReport().getExplainStatus() != 1)) ||
                                    (status==IloRequirement.NOT_IN_CURRENT_CONFLICT && (noConflict || getEngineReport().getExplainStatus() != 1)) ||
                                    (status==IloRequirement.RELAXED && (_relaxableCts==null || getEngineReport().getSolveStatus() != 1)) ||
                                    (status==IloRequirement.FULFILLED && getEngineReport().getSolveStatus() != 1)) {
                            return NullIterator.SINGLETON;
                    }
                    // A null requirement iterates the controller's top-level requirements; a
                    // composite iterates its children. Any other requirement yields nothing.
                    if (req==null) return new ReqIterator(this.requirementsIterator(),status);
                    if (req instanceof IloCplexCompositeRequirement)
                            return new ReqIterator(((IloCplexCompositeRequirement)req).requirementsIterator(), status);            
                    return NullIterator.SINGLETON;
            }


            /**
             * Reports no conflict here, so conflict statuses give empty iterators unless a
             * subclass overrides this.
             */
            protected boolean hasConflict() {
				return false;
			}

			/**
             * Returns the current status of a requirement.
             */
            @Override
            public IloRequirement.Status getRequirementStatus(IloRequirement req) {
                    // Checks run in order. An ignored priority gives IGNORED, unless a composite
                    // reports an active priority through testActivePrio. A requirement owned by
                    // another controller gives UNVERIFIED, as do modes 0 and 5. Mode 2 gives
                    // FULFILLED when the solve status is 1. Modes 3 and 4 give the recorded
                    // status, or FULFILLED if none was recorded. Any other mode throws.
                    boolean activePrio = !req.getPriority(true)
                                    .isIgnored();
                    if (req instanceof IloCplexCompositeRequirement && ! activePrio) {
                            activePrio = ((IloCplexCompositeRequirement)req).testActivePrio();
                    }
                    if (!activePrio) return IloRequirement.IGNORED;
                    if (req.getModel().getEngineController()!=this) return IloRequirement.UNVERIFIED;
                    if (_execMode==0 || _execMode==5) return IloRequirement.UNVERIFIED;
                    if (_execMode==2)           
                            return req.getPriority(true).isIgnored() ? IloRequirement.IGNORED
                                            : (getEngineReport().getSolveStatus()
                                                            == 1 ? IloRequirement.FULFILLED
                                                            : IloRequirement.UNVERIFIED);
                    switch (_execMode) {
                            case 3 : 
                            case 4 : {
                                    IloRequirement.Status status = _requirementStatus.get(req);
                                    if (status!=null) return status;
                                    return(IloRequirement.FULFILLED);
                            }
                    }
                    throw new IloDecisionRuntimeException("...",Integer.toString(_execMode));
            }


            @Override
            public void end() {
                    if (_treeBuilder != null) {
                            _treeBuilder.end();
                            _treeBuilder = null;
                    }
                    _curtObjective = null;
                    _inRunEngine = false;
                    setRelaxableConstraints(null);
                    _objectiveUpd = false;
                    _monitoringManager.end();
                    super.end();
                    _ended = true;
            }
            
            @Override
            public boolean isEnded() {
            	return _ended;
            }

private boolean _ended = false;            

/**
 * Walks _relaxableCts by index and resolves each constraint to its requirement through _rangeMap.
 * It yields requirements whose status is RELAXED, plus UNVERIFIED ones when not limited to
 * verified results. A multi-constraint requirement is yielded only once, tracked in
 * _multiRangeReqs.
 */
class RelaxationIterator implements Iterator<IloCplexRequirement> 
{
	int _currentIndex = -1;
	int _nextIndex = -1;
	IloCplexRequirement _nextReq;
	boolean _verifOnly;
	HashSet<IloCplexRequirement> _multiRangeReqs;
	/**
	 * The size is read once when the iterator is created: a null list gives an empty iteration,
	 * and constraints added later are not seen.
	 */
	int _size = _relaxableCts==null ? 0 : _relaxableCts.size();
			RelaxationIterator(boolean verifOnly) {
		_verifOnly = verifOnly;
	}
	@Override
	public boolean hasNext() {
		// The next match is buffered in _nextReq, so repeated hasNext calls do not advance the
		// index.
		if (_nextReq != null) return true;
		while (++_currentIndex < _size) {
			IloConstraint range = _relaxableCts.get(_currentIndex);
			IloConstraintData rd = _rangeMap.get(range);
			// Every relaxable constraint is expected to have a map entry; constraints with an
			// entry but no owning requirement are skipped below.
			if (rd==null)
				throw IloDecisionRuntimeException.internalError();
			IloCplexRequirement req= rd.getRequirement();
			if (req==null) continue;
			IloRequirement.Status status = getRequirementStatus(req);
			if (! IloRequirement.RELAXED.equals(status)) {
				if (_verifOnly) continue;
				if (! IloRequirement.UNVERIFIED.equals(status)) continue;
			}
			if (req instanceof IloMultiConstraintRequirement) {
				if (_multiRangeReqs != null && _multiRangeReqs.contains(req)) {
					continue;
				} else {
					if (_multiRangeReqs == null) _multiRangeReqs = new HashSet<IloCplexRequirement>();
					_multiRangeReqs.add(req);
					_nextReq = req;
					return true;
				}
			} else {
				_nextReq = req;
				return true;
			}
		}
		return false;
	}
	@Override
	public IloCplexRequirement next() {
		if (hasNext()) {
			IloCplexRequirement res=null;
			res = _nextReq;
			_nextReq=null;
			return res;
		}
		return null;
	}
	@Override
	public void remove() {
		throw new IllegalAccessError();
	}
}


public static boolean TRACE_RELAXATION=false;

    public void abort() {
        _resettableAborter.abort();
    }

    /**
     * Single aborter shared by abort, isAborted and resetAbort; it keeps its aborted state until
     * resetAbort is called.
     */
    IloResettableAbortable _resettableAborter = new IloResettableAbortable();

    /**
     * Concert exceptions from the monitoring manager are rethrown as IloDecisionException.
     */
    void installCallbacks() throws IloDecisionException {
    	try {
    		_monitoringManager.installCallbacks();
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
    }
    void desinstallCallbacks() throws IloDecisionException {
    	try {
    		_monitoringManager.desinstallCallbacks();
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
    }
	/**
	 * Solves with every priority at or below lowestPriority ignored, after setting a findGoalBound
	 * monitoring phase that records the objective name, isBest and the priority name, so
	 * lowestPriority is dereferenced first. The finally block always sets mode 5, so
	 * getRequirementStatus reports UNVERIFIED afterwards, and restores the ignored priority held
	 * before the call.
	 */
	public boolean findObjectiveBound(String objectiveName,
	                                   IloPriority lowestPriority,
	                                   int timeLimitSeconds,
	                                   boolean isBest)
	throws IloDecisionException, IloJobListenerException {
		IloEnginePhase phase = new IloEnginePhase(
				"findGoalBound",
				new String[] {objectiveName,String.valueOf(isBest),
						lowestPriority.getName()},System.currentTimeMillis());
		getMonitoringManager().setPhase(phase);
		IloPriority oldPriority = getHighestIgnoredPriority();
		boolean b = true;
		ignorePriorityLowerOrEqualsTo(lowestPriority);
		try {
    		b = solve(timeLimitSeconds);
		} catch (IloJobListenerException ex){
			throw ex;
		} finally {
			_execMode = 5;
			ignorePriorityLowerOrEqualsTo(oldPriority);
		}
	    return b;
	}


	public IloScenarioProcessor getScenarioProcessor() {
		return _scenarioProcessor;
	}

	public IloPriority getHighestIgnoredPriority() {
		return _highestIgnoredPriority;
	}

	/**
	 * Null and MANDATORY are rejected with IllegalArgumentException; any other priority replaces
	 * the current threshold.
	 */
	public void ignorePriorityLowerOrEqualsTo(IloPriority priority) {
		if (priority == null || priority.equals(IloPriority.MANDATORY))
			throw new IllegalArgumentException("Bad priority value ");
		_highestIgnoredPriority = priority;
    }

	/**
	 * Returns null when the scenario processor, its scenario info or the scenario is absent.
	 */
	public IloIssuesReport getIssuesReport() {
		if (getScenarioProcessor() != null
				&& getScenarioProcessor().getScenarioInfo() != null
				&& getScenarioProcessor().getScenarioInfo().getScenario() != null)
			return getScenarioProcessor().getScenarioInfo().getScenario().getIssuesReport();
		return null;
	}

	public IloValueAccessor getValueAccessor() {
		return _valueAccessor;
	}

	public void setValueAccessor(IloValueAccessor accessor) {
		_valueAccessor = accessor;
	}

	public IloMonitoringManager getMonitoringManager() {
		return _monitoringManager;
	}

	@Override
	protected boolean isTimeLimitInstalled() {
        return super.isTimeLimitInstalled();
    }

    boolean isEngineRunning() {
        return _inRunEngine;        
    }

    protected IloConstraintData.Map getConstraintMap() {
        return _rangeMap;
    }

	/**
	 * Null clears the list; RelaxationIterator and the RELAXED sub-requirement filter both read
	 * it.
	 */
	protected void setRelaxableConstraints(Vector<IloConstraint> constraints) {
		_relaxableCts = constraints;
	}
	

    /**
     * Starts true, so an update is reported before any objective change has been seen.
     */
    private boolean _objectiveUpd = true;

    private final IloCplexSharedDefs _sharedDefs;
    private final IloConstraintData.Map _rangeMap;
    private Vector<IloConstraint> _relaxableCts = null;

    /**
     * Replaced with an empty map by beforeExecEngine at the start of each run.
     */
    private HashMap<IloCplexRequirement, IloRequirement.Status> _requirementStatus=null;
    
    private IloValueAccessor _valueAccessor;

	/**
	 * Starts at IGNORED and is replaced through ignorePriorityLowerOrEqualsTo.
	 */
	private IloPriority _highestIgnoredPriority = IloPriority.IGNORED;

	private IloCplexRequirementFactoryImpl _modelingFactory;

	private final IloScenarioProcessor _scenarioProcessor;

	private IloObjective _curtObjective = null;

	private final IloMonitoringManager _monitoringManager;

	private IloRequirementTreeBuilder _treeBuilder;
	
	/**
	 * Returns the root node of a decision model. The root node corresponds to the
	 * current default decision model.
	 * @return the root model container node
	 */
	public IloRequirementNode getRootRequirementNode() {
		return getCurrentModel();
	}
	
	/**
	 * Returns the Requirement for a requirement id.
	 * @param id the requirement id
	 * @return the corresponding requirement
	 */
    
	public IloRequirement getRequirement(IloRequirementId id)
	  { 
		// An unknown identifier is swallowed, so callers get null instead of an exception.
		IloRequirement requirement = null;
		try {
			requirement = getCurrentModel().getRequirement(id);
		}
		catch (IloIdentifierException e) { /* nop */ }
		return requirement;
	}
	
    /**
     * Get an objective for its name.
     * @return the corresponding objective
     */
    public IloWeightedObjective getObjective(String objectiveName) {
        // The cast requires the current model to hold IloWeightedObjective instances under this
        // name.
        return (IloWeightedObjective)getCurrentModel().getObjective(objectiveName, true);
    }
    
    /**
	 * Returns this engine controller requirement connector.
	 * @return the matching requirement connector
	 */
	@Override
	public IloRequirementConnector getRequirementConnector()
	{ return(super.getRequirementConnector());
	}
	
	@Override
	public Iterator<?> subRequirementIterator(IloRequirement req, IloRequirement.Status[] statusArray) {
	    // Wraps the base-class iterator for lazy publishing, like the other requirement iterators.
	    return new LazyPublisherIterator(this, super.subRequirementIterator(req, statusArray));
	}

    @Override
    public Iterator<?> requirementsIterator() {
        return new LazyPublisherIterator(this, super.requirementsIterator());
    }
    
    /**
     * Default publisher; subclasses can override it because the constructor calls it through
     * setPublisher.
     */
    protected IloPublisher makePublisher() {
        return new IloLazyRequirementPublisher(this);
    }
    
    public IloRequirementTreeBuilder getTreeBuilder() {
		return _treeBuilder;
	}

	public void setTreeBuilder(IloRequirementTreeBuilder treeBuilder) {
		_treeBuilder = treeBuilder;
	}
	
	private IloIssueReporter _issueReporter;

	public IloIssueReporter getIssueReporter() {
		return _issueReporter;
	}

	public void setIssueReporter(IloIssueReporter errorReporter) {
		// A null reporter is ignored and the current reporter is kept.
		if (null != errorReporter) {
			_issueReporter = errorReporter;
		}
	}
	
	private String _modelName = "";
	private IloWeightedPriority _modelHighestIgnoredPriority = IloWeightedPriority.IGNORED;

	public String getModelName() {
		return _modelName;
	}

	public void setModelName(String modelName) {
		_modelName = modelName;
	}

	public int getAlgorithmHeuristic() {
		// Falls back to 1 when there is no tree builder, model description or algorithm
		// description. The cast requires the tree builder to be an IloCplexRequirementTreeBuilder.
		int type = 1;
		IloCplexRequirementTreeBuilder treeBuilder = (IloCplexRequirementTreeBuilder)getTreeBuilder();
		if (null != treeBuilder) {
			IloSubModelDesc modelDesc = treeBuilder.getModelDesc().getDescription();
			if (null != modelDesc) {
				IloModelAlgorithmDesc algorithmDesc = modelDesc.getModelProperties().getAlgorithmDesc();
				if (null != algorithmDesc) {
					return algorithmDesc.getAlgoType();
				}
			}
		}
		return type;
	}
	
	protected IloWeightedPriority getModelHighestIgnoredPriority() {
		return _modelHighestIgnoredPriority;
	}
	protected void setModelHighestIgnoredPriority(
			IloWeightedPriority modelHighestIgnoredPriority) {
		this._modelHighestIgnoredPriority = modelHighestIgnoredPriority;
	}
	
	/**
	 * Set by weight changes, registrations and unregistrations of weighted objectives; subclasses
	 * clear it with setUpdateObjectiveNeeded.
	 */
	protected boolean needToUpdateObjective() {
		return _objectiveUpd;
	}
	
	protected void setUpdateObjectiveNeeded(boolean needUpdate) {
		_objectiveUpd = needUpdate;
	}

}
