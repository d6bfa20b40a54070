/*
 * Produces an intermediate optimization result on demand and reports failures as
 * IloJobListenerException.
 */
package ilog.odm.decision.cplex.scenario;

import ilog.odm.newDecision.OptimResultUpdateData;
import ilog.odm.scenario.IloJobListenerException;

public interface IloIntermediateResultPublisher {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    OptimResultUpdateData publishIntermediateResult() 
        throws IloJobListenerException;
}
