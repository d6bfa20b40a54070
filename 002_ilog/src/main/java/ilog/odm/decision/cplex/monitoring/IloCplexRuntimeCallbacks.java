package ilog.odm.decision.cplex.monitoring;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.cplex.IloCplex;
import ilog.odm.decision.concert.monitoring.IloEnginePhaseListener;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Handles Cplex callbacks
 *
 */
class IloCplexRuntimeCallbacks implements IloEnginePhaseListener {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

	private final static Logger LOG = IloLogger.getOptimCoreLogger();
		
    /**  The managed controller */
    private IloCplexController _controller;

    /** The last computed information about solving */
    private IloCplexCallbackInfo _cplexState;

    /** The set of published callbacks */
    private ArrayList<IloSolvingCallback> _callbacks;

    public IloCplexRuntimeCallbacks() {
        super();
        _cplexState = new IloCplexCallbackInfo();
        _callbacks = new ArrayList<IloSolvingCallback>();
    }

    /**
     * Set when a continuous callback aborts. While true, later continuous calls abort again
     * without running user callbacks. It is cleared on reset and on each engine phase change.
     */
    boolean _mustAbort = false;

    /** Clears the abort request, so that a new search is not stopped by
     * a previous one.
     */
    private void newSearch() {
        _mustAbort = false;
    }

    /**
     * Add a monitoring callback.
     */
    public void addCallback(IloSolvingCallback callback) {
        // Null is ignored, so the invocation loop never meets a null callback.
        if (callback != null) {
            _callbacks.add(callback);
        }
    }

    /**
     * Remove a monitoring callback.
     */
    public boolean removeCallback(IloSolvingCallback callback) {
        // Removes the first equal entry only. Returns false when the callback is not registered.
        return _callbacks.remove(callback);
    }

    
    /**
     * Traverses all listener, allowing to share a single callback call into
     * several monitoring handlers.
     */
    private void invokeUserCallbacks(
    								 IloCplex.Callback caller,
    								 InternalAbort aborter) {
        boolean dontAbort = true;
        
        
        /* Once a callback requires abortion, the following ones are
         * no longer called.
         */
        for (IloSolvingCallback callback : _callbacks) {
            // The && short-circuits, so after the first false no later callback runs for this
            // call. All callbacks receive the same shared state object.
            dontAbort = dontAbort && callback.main(getCurrentSolvingState());
        }

        // The aborted flag is set before the solver is stopped. Fresh callback objects are then
        // installed, replacing all callbacks on the solver.
        if (!dontAbort) {
            // Notifies all listeners that Cplex will be stopped.
            getCurrentSolvingState().setAborted(true);
            // Stop the solver
            aborter.abortCplex();
            // Reinstall fresh callbacks on the solver.
            try {
                useCplexCallbacks();
            } catch (IloException e) {
                e.printStackTrace();
            }
        } 
    }
    
    /**
     * Gets the state of the solver, as updated by the latest callback call.
     */
    public IloCplexCallbackInfo getCurrentSolvingState(){
    	return _cplexState;
    }
    
    /**
     * Implementation allowing to be informed about every continuous iteration.
     *
     */
    class ContinuousCallback extends IloCplex.ContinuousCallback
    				implements InternalAbort,IloValueAccessor {
    	
        protected void main() throws ilog.concert.IloException {
        	// In case of a continuous model initiates some of the FSM data
    		if ( ! _cplexState.isMip() ){
    			_controller.setValueAccessor(this);
    	    	// Get the objective value
    	    	_cplexState.setObjValue(super.getObjValue());

    	    	// Record whether the current solution is primal feasible
    	    	_cplexState.setHasFeasibleSolution(isFeasible());
    	    	// Check if current value is optimal
    	    	_cplexState.setOptimal(_cplexState.hasFeasibleSolution() && isDualFeasible());
    		}
    		
    		//If the solver must be stopped, because a previous call
    		//to this callback or an other has reached its decision.
			if (_mustAbort) {
				abortCplex();
			} else {
				// Propagate state to interested listeners 
	    		invokeUserCallbacks(this,this);
			}
        }

		/**
		 * Returns the stored state value, not a fresh query to the solver.
		 */
		public double getObjValue() throws IloException {
            return IloCplexRuntimeCallbacks.this.getObjValue();
        }
		/**
		 * Sets the shared flag, so subsequent continuous calls abort at once.
		 */
		public void abortCplex() {
            IloCplexRuntimeCallbacks.this._mustAbort = true;
            super.abort();
        }

		/**
		 * Always NaN, whatever the variable.
		 */
		public double getValue(IloNumVar expr) throws IloException {
			// Values are not available in a continuous callback.
			return Double.NaN;
		}
        public double getExprValue(IloNumExpr expr) throws IloException {
            // Values are not available in a continuous callback.
            return Double.NaN;
        }
	}

    /**
     * Remembers every value read while a MIP callback is live, so values can still be asked for
     * after the callback returns. Unknown values give NaN, and the objective keeps the last value
     * read, NaN before any.
     */
    private class CachingAccessor implements IloValueAccessor {
		HashMap<IloNumExpr,Double> _values;
		IloValueAccessor _accessor;
		double _objective;
    	
		public CachingAccessor(IloValueAccessor accessor){
			_values = new HashMap<IloNumExpr,Double>();
			this._objective = Double.NaN;
			this._accessor=accessor;
		}
    	
		public void setAccessor(IloValueAccessor accessor){
			_accessor=accessor;
		}
    	
    	
		public double getValue(IloNumVar var) throws IloException {
			Double value;
			if (_accessor!=null){
				// The DB is still alive, use it
				value  = new Double(_accessor.getValue(var));
				// Values are keyed by the expression object, so a later lookup must use an equal
				// key.
				_values.put(var, value);
			} else {
				// The DB is no more alive, so check if we know this obj
				value=_values.get(var);
				if (value==null){
					value=new Double(Double.NaN);
				}
			}
			return value.doubleValue();
		}
	
		public double getExprValue(IloNumExpr expr) throws IloException {
			Double value;
			if (_accessor!=null){
				// The DB is still alive, use it
				value  = new Double(_accessor.getExprValue(expr));
				_values.put(expr, value);
			} else {
				// The DB is no more alive, so check if we know this obj
				value=_values.get(expr);
				if (value==null){
					value=new Double(Double.NaN);
				}
			}
			return value.doubleValue();
		}
	
		public double getObjValue() throws IloException{
			if (_accessor!=null){
				_objective=_accessor.getObjValue();
			}
			return _objective;
		}
    	
    }
    
    /**
     * MIP Implementation for <i>online</i> state management.
     */
    protected class MIPInfoCallback extends IloCplex.MIPInfoCallback
    					implements InternalAbort, IloValueAccessor {
   	
        /**
         * Updates the shared {@link IloCplexCallbackInfo} used by the
         * solving listeners, then invokes them.
         * Works only if the model is MIP.
         */
        protected void main() throws IloException {
            IloValueAccessor accessor;
            if (_controller==null){
                LOG.fine("Entered a MIPInfoCallback with no _controller attribute set");
            }
            // Reuses a caching accessor already on the controller, so values cached in earlier
            // calls stay available.
            accessor=_controller.getValueAccessor();
            CachingAccessor cachedAccessor;
            if ( accessor instanceof CachingAccessor){
                cachedAccessor = (CachingAccessor)accessor;
                cachedAccessor.setAccessor(this);
            } else {
                cachedAccessor = new CachingAccessor(this);
                _controller.setValueAccessor(cachedAccessor);
            }     	
        	
            // Gets the best bound on the objective value
            _cplexState.setBestValue(getBestObjValue());
            
            double objValue = super.getIncumbentObjValue();
        	// A gap is always reported as defined on MIP models.
        	_cplexState.setHasGap(true);

        	boolean hasIncumbent = hasIncumbent();
			_cplexState.setHasFeasibleSolution(hasIncumbent);
        	
        	// A new incumbent is flagged only when the value differs from the stored one and an
        	// incumbent exists. An unchanged objective is not flagged.
        	if (objValue != _cplexState.getObjValue()) {
    			_cplexState.setObjValue(objValue);
            	// Informs the rest of the program that we have a new incumbent.
        		if (hasIncumbent) {
        			_cplexState.setNewIncumbent(true);
        		}
        	}
        	
            invokeUserCallbacks(this,this);
            
            // After the pass the flag is cleared and the live accessor detached, so later reads
            // are served from the cache.
            _cplexState.setNewIncumbent(false);
            cachedAccessor.setAccessor(null);
        }

        /**
         * Stops the solution process.
         */
		public void abortCplex() {
            super.abort();
		}
        
		protected void abort() {
    		super.abort();
		}

		public double getValue(IloNumVar var) throws IloException {
			return getIncumbentValue(var);
		}

		public double getObjValue() throws IloException {
	        return IloCplexRuntimeCallbacks.this.getObjValue();
		}

		public double getExprValue(IloNumExpr expr) throws IloException {
			return getIncumbentValue(expr);
		}
    }   
    
    /**
     * Enrolls current Cplex Callback: a continuous callback on continuous
     * models, a MIP info callback on MIP models.
     */
    public void install(IloCplexController cplexController) throws IloException {
    	// The controller must be set first, because useCplexCallbacks reads it.
    	_controller = cplexController;
    	resetCallbackInfo();
    	useCplexCallbacks();
		// Sets the model type to the state.
    	getCurrentSolvingState().setMip(cplexController.getCplex().isMIP());
    }
    
    /**
     * Clears the solver callbacks and installs the one matching the
     * model type.
     */
    public  void useCplexCallbacks()throws IloException {
        IloCplex cplex = _controller.getCplex();
        // Removes every callback on the solver before using the one for the model type.
        cplex.clearCallbacks();
        if (cplex.isMIP()){
            cplex.use(makeMIPInfoCallback());
        } else {
            cplex.use(makeContinuousCallback());
        }
    }
    
    protected IloCplex.Callback makeContinuousCallback() {
		return new ContinuousCallback();
	}
    protected IloCplex.Callback makeMIPInfoCallback() {
		return new MIPInfoCallback();
	}   

    public double getObjValue() {
        return _cplexState.getObjValue();
    }
    
    /**
     * Undo what has been done during initialization...
     */
    public void desinstall(IloCplexController ctl) throws IloException{
        ctl.getCplex().clearCallbacks();
    }

    /**
     * Resets the solving state and the abort request.
     */
    public void resetCallbackInfo() {
    	_cplexState.resetInfo();
        _mustAbort = false;
    }

	/**
	 * After this most methods fail with NullPointerException.
	 */
	public void end() {
    	_callbacks     = null;
    	_controller      = null;
    	_cplexState         = null;
	}

	/**
	 * Only the abort request is cleared. The solving state is kept.
	 */
	public void enginePhaseChanged(IloEnginePhase phase) {
		// Forgets old information, since the new engine may give different
		// indications.
		newSearch();
	}

	
    public IloCplexController getController(){
		return _controller;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<IloSolvingCallback> getSolvingCallbacks() {
		return _callbacks;
	}

	private interface InternalAbort {
		void abortCplex();
	}
}
