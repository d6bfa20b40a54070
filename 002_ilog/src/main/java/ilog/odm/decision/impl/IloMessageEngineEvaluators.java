/*
 * Registers message-parameter formatters with an engine controller's evaluator manager: the
 * library's default evaluators first, then three formatters that turn data accesses, requirements
 * and objectives into serializable values. Each formatter tests the runtime type of the value it
 * gets and returns null for any other type. The data formatter keeps the controller it was built
 * with and asks that controller to interpret each data access.
 */
package ilog.odm.decision.impl;

import ilog.odm.decision.IloDataAccess;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloMessageEvaluatorManager;
import ilog.odm.decision.IloObjectiveId;
import ilog.odm.decision.IloRequirement;
import ilog.odm.newDecision.IloMessageDefaultEvaluator;
import ilog.odm.newDecision.IloMessageParameterFormatter;

import java.io.Serializable;

/**
 * Message Parameter formatting evaluators for different engines.
 */

 class IloMessageEngineEvaluators {
  
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * Default evaluators are registered before the three formatters below, and the data formatter
     * is bound to the same controller whose manager receives them all.
     */
    static void registerDefaultEvaluators(IloEngineController controller,
                                          IloMessageEvaluatorManager evalMgr)
    {
        // get the engineController manager
        IloMessageEvaluatorManager msgManager = controller.getMessageEvaluatorManager();
        
        // register default evaluators
        IloMessageDefaultEvaluator.registerDefaultEvaluators(msgManager);
        // register generic evaluators
        msgManager.registerEvaluator(new DataEv(controller));
        msgManager.registerEvaluator(new RequirementEv());
        msgManager.registerEvaluator(new ObjectiveEv());

    }
  
	static class DataEv implements IloMessageParameterFormatter {
       private final IloEngineController _engineController ;
       DataEv (IloEngineController ctler) {
          _engineController = ctler ;   
       }
        /**
         * @see IloMessageParameterFormatter#formatValue(java.lang.Object)
         */
        public Serializable formatValue(Object value) {
            if (value instanceof IloDataAccess) {
                try {
                    // The controller is asked for a Serializable interpretation, and the result is
                    // cast to Serializable; a decision exception becomes readable text instead of
                    // propagating.
                    return  (Serializable) _engineController.interpretDataAccess((IloDataAccess) value,Serializable.class) ;
                }
                catch (IloDecisionException e) {
                    return errorOutputValue(e);
                }
            }
            return null ;
        }
        String errorOutputValue (Exception e) {
            // An exception whose message is "bad row" gives the text "< value error : bad row>".
            return "< value error : "+e.getMessage()+'>' ;
        }
    
    }

	static class RequirementEv implements IloMessageParameterFormatter {
	
        /**
         * @see IloMessageParameterFormatter#formatValue(java.lang.Object)
         */
        public Serializable formatValue(Object value) {
           if (value instanceof IloRequirement) {
                // A requirement is rendered as its hierarchical identifier, which includes the
                // identifiers of its parent requirements.
                return ((IloRequirement) value).getIdentifier() ;
            }
            return null ;
        }
    
    }

	static class ObjectiveEv implements IloMessageParameterFormatter {
	
        /**
         * @see IloMessageParameterFormatter#formatValue(java.lang.Object)
         */
        public Serializable formatValue(Object value) {
           if (value instanceof IloDecisionObjective ) {
                // An objective is identified only by its name, wrapped in an objective id.
                return IloObjectiveId.instantiate(((IloDecisionObjective) value).getName()) ;
            }
            return null ;
        }
    
    }


	 
}
