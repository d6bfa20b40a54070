package ilog.odm.decision.cplex.monitoring;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.optimcore.IloOptimCoreMessageCodes;
import ilog.odm.utils.IloLogger;

import java.util.logging.Logger;

/**
 * An implementation for OPL that hands the MIP info solution getter to
 * the OPL model while the callback runs.
 */
public class IloCplexRuntimeCallbackForOpl extends IloCplexRuntimeCallbacks {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    private static final Logger LOG = IloLogger.getOptimCoreLogger();
        
    /**
     * @return the controller, casted as a {@link IloOplCplexController}.
     */
    IloOplCplexController getOplController(){
        // Throws ClassCastException if the dispatcher was installed with a controller that is not
        // an IloOplCplexController.
        return (IloOplCplexController) super.getController();
    }
    
    class OplMipInfoCallback extends IloCplexRuntimeCallbacks.MIPInfoCallback {
        /**
         * OPL implementation: sets the solution getter of the OPL model,
         * runs the general processing and then resets the getter.
         */
        protected void main() throws IloException {
            IloOplCplexController ctl=getOplController();
            // With no controller, this call updates no state and runs no user callbacks.
            if (ctl==null){
                LOG.fine("Entered an OplMipInfoCallback with no " +
                         "_controller attribute set");
            } else {
                // The getter is set before the general processing, so user callbacks in this pass
                // can read the MIP solution through the OPL model.
                ctl.getOplModel().setMIPInfoSolutionGetter(getCppImpl(null));
                    try {
                        super.main();
                    } catch (RuntimeException rte) {
                        IloOptimCoreMessageCodes.CIVOO1022E_error_in_cplex_callback.log(rte);
                        throw rte;
                    } catch (Error err) {
                        IloOptimCoreMessageCodes.CIVOO1022E_error_in_cplex_callback.log(err);
                        throw err;  
                    } finally { 
                        // Reset the getter so that it will be never
                        // used again.
                        ctl.getOplModel().resetSolutionGetter();
                    }
            }
        } 
    }
    
    /**
     * Replaces the general version with the OPL one.
     */
    protected IloCplex.Callback makeMIPInfoCallback() {
        return new OplMipInfoCallback();
    }
}
