package ilog.odm.decision.concert.monitoring;

import ilog.odm.decision.IloPriority;
import ilog.odm.decision.cplex.monitoring.IloCplexCallbackInfo;
import ilog.odm.decision.cplex.monitoring.IloSolvingCallback;
import ilog.odm.optimcore.IloOptimCoreMessageCodes;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.monitor.IloEnginePhase;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 *Maintains a list of registered <code>IloEnginePhaseListener</code>.
 *This class defines the callbacks that activates phase change.
 * All the registered listeners are called anytime the phase of the engine
 * is changed.
 *<p>
 *<code>IloSolveAnywayCallback</code> and <code>IloSolvingCallback</code>
 *are implemented as follows:
<ul>
<li><code>onSearchFeasibleSolution()</code>:
<blockquote><code>"firstSolution"</code></blockquote>
</li>
<li><code>onSearchOptimalSolution()</code>:
<blockquote><code>"optimizing"</code></blockquote>
</li>
<li><code>main(IloCplexCallbackInfo)</code>:
<blockquote><code>"MinRelaxation"</code></blockquote>
</li>
<li><code>onPublishSolution()</code>:
<blockquote><code>"publishing"</code></blockquote>
</li>
<li><code>onBuildModel()</code>:
<blockquote><code>"modeling"</code></blockquote>
</li>
</ul>
</p>
 *
 */
class IloEnginePhaseManager implements IloSolveAnywayCallback,IloSolvingCallback{
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * This is null until the first event arrives, and main does nothing while it is null.
     */
    IloEnginePhase _phase;
	ArrayList<IloEnginePhaseListener> _listeners = new ArrayList<IloEnginePhaseListener>();
	/**
	 * Creation of a new phase manager.
	 */
	public IloEnginePhaseManager(){}
	/**
	 *@see IloSolveAnywayCallback#onSearchFeasibleSolution(String,IloPriority,Collection,boolean)
	 */
	public boolean onSearchFeasibleSolution(String model,IloPriority maxRelaxablePriorityLevel,Collection<?> relaxblesRanges,boolean isHighestRelaxablePriority)
	 	throws IloJobListenerException
	 {
	 	// The priority must be non-null. The parameters are ordered priority name,
	 	// highest-priority flag, model, and main copies them unchanged into the MinRelaxation
	 	// phase.
	 	String pName = maxRelaxablePriorityLevel.getName();
		IloEnginePhase phase =
		 	new IloEnginePhase(
		 		"firstSolution",
		 		new String[] {pName,String.valueOf(isHighestRelaxablePriority),model},
		 		System.currentTimeMillis());
		 setPhase(phase);
		 return true;
	}
	
	/**
	 *@see IloSolveAnywayCallback#onSearchOptimalSolution(String,IloPriority)
	 */
	public boolean onSearchOptimalSolution(String model,IloPriority maxRelaxablePriorityLevel)
	 	throws IloJobListenerException 
	{
	 	String pName = maxRelaxablePriorityLevel.getName();
		IloEnginePhase phase =
		 	new IloEnginePhase(
		 		"optimizing",
		 		new String[] {pName,model},
		 		System.currentTimeMillis());
		 setPhase(phase);
		 return true;

	}
	/**
	 *@see IloSolveAnywayCallback#onPublishSolution(String,String,String)
	 */
	public  boolean  onPublishSolution(String publicationType, String model,String label)
		throws IloJobListenerException
	{
		// Here the model comes first, then the type and the label, unlike the order used by the
		// search phases.
		IloEnginePhase phase =
		 	new IloEnginePhase(
		 		"publishing",
		 		new String[] {model,publicationType,label},
		 		System.currentTimeMillis());
		 setPhase(phase);
		 return true;
	}

	/**
	 *@see IloSolveAnywayCallback#onBuildModel(String,String,String)
	 */
	 public boolean onBuildModel(String modelingType, String model,String label)
	 	throws IloJobListenerException
	 {
		IloEnginePhase phase =
		 	new IloEnginePhase(
		 		"modeling",
		 		new String[] {model,modelingType,label},
		 		System.currentTimeMillis());
		 setPhase(phase);
		 return true;
	 }

     /**
     * @see IloSolvingCallback#main(IloCplexCallbackInfo)
     */
    public boolean main(IloCplexCallbackInfo state)
    {
        IloEnginePhase phase = getPhase();
        if (phase==null)
            return true;

        // This fires only while the phase is still firstSolution, so the switch to MinRelaxation
        // happens at most once per feasible-search phase.
        if(state.hasFeasibleSolution()
        	&& "firstSolution".equals(phase.getName())){
        		IloEnginePhase newPhase =
    				new IloEnginePhase("MinRelaxation",
    						phase.getParameters(),
							System.currentTimeMillis());
    			try {
    				setPhase(newPhase);
    			}
    			catch(IloJobListenerException e){
    				// Listener failures are logged rather than rethrown, and the solve continues
    				// because main still returns true.
    				IloOptimCoreMessageCodes.CIVOO1022E_error_in_cplex_callback.log(
    						e.getRuntimeExceptionThrownByListener());
    			}
        }
        return true;
    }

    public void setPhase(IloEnginePhase phase)
    	throws IloJobListenerException
    {
    	// The phase is stored before any listener runs, so it stays set even if one throws. The
    	// first exception stops the remaining listeners.
    	_phase=phase;
    	for(IloEnginePhaseListener element:_listeners){
    		try{
	    		element.enginePhaseChanged( phase);
    		}catch(IloJobListenerException e){
    			throw e;
    		}
    	}
    }

    /**
     *
     * returns the current phase. Can be null if no phase was
     * defined.
     */
    public IloEnginePhase getPhase(){
    	return _phase;
    }
    /**
     * adds a new listener
     * @param listener the listener to be added
     */
    public void addListener(IloEnginePhaseListener listener){

    	_listeners.add(listener);
    }
    /**
     * removes a listener
     * @param listener the listener to be removed
     * @return true if a listener was removed.
     */
    public boolean removeListener(IloEnginePhaseListener listener){

    	return _listeners.remove(listener);
    }
}
