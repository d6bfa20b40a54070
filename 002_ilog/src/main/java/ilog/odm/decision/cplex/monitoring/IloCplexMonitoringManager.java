package ilog.odm.decision.cplex.monitoring;

import ilog.concert.IloException;
import ilog.odm.decision.concert.monitoring.IloMonitoringManager;
import ilog.odm.decision.cplex.IloCplexController;

/**
 * Monitoring manager relying on Cplex runtime callbacks.
 */
public class IloCplexMonitoringManager extends IloMonitoringManager {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    
    /**
     * Single dispatcher for Cplex callbacks. Solving callbacks added through addCplexCallback are
     * invoked from it on each solver callback.
     */
    IloCplexRuntimeCallbacks _cplexCbs;

    public IloCplexMonitoringManager(IloCplexController controller) {
        super(controller);
        
        // Assign the Cplex runtime callbacks.
        _cplexCbs = makeCplexRuntimeCallbacks();
        // Add the phase listener to the callback manager, so as to get the
        // end notification to traverse solving listeners and reset them.
        _cplexCbs.addCallback(_phaseManager);
        // Notify new incoming phases to the callback manager
        super.addPhaseListener(_cplexCbs);
    }

    
    private IloCplexController getCplexController() {
        return (IloCplexController) super.getController();
    }

    /**
     * Get information about current Cplex callback, so as to make
     * decisions.
     */
    public IloCplexCallbackInfo getLatestCplexSolvingState(){
    	return _cplexCbs.getCurrentSolvingState();
    }
    
    public void addCplexCallback(IloSolvingCallback callback){
        _cplexCbs.addCallback(callback);
    }
    
    public boolean removeCplexCallback(IloSolvingCallback callback){
        return _cplexCbs.removeCallback(callback);
    }
    
    @Override
    public void installCallbacks() throws IloException {
       // State and abort request are cleared before installing, so a new solve does not inherit
       // the previous incumbent or abort.
       _cplexCbs.resetCallbackInfo();
       _cplexCbs.install(getCplexController());
    }

    /**
     * Undo all callbacks installed on the associated Cplex instance.
     */
    @Override
    public void desinstallCallbacks() throws IloException {
        _cplexCbs.desinstall(getCplexController());
    }

    /**
     * Afterwards the dispatcher holds no controller, state or callback list. Adding callbacks or
     * reading the solving state must not follow.
     */
    @Override
    public void end() {
        // Callbacks are not desinstalled here.
    	_cplexCbs.end();
    }
    
    
    /**
     * Hook for subclasses to supply a specialised dispatcher. It runs from the constructor, before
     * subclass fields are initialised.
     */
    protected IloCplexRuntimeCallbacks makeCplexRuntimeCallbacks(){
    	return new IloCplexRuntimeCallbacks();
    }
}
