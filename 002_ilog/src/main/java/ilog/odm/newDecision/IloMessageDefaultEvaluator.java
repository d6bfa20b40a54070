/*
 * Registers two message parameter formatters with an evaluator manager. ObjectEv turns any
 * non-null object into its toString() text, and SerializableEv passes Serializable objects through
 * unchanged and maps everything else to null.
 */
package ilog.odm.newDecision;

import ilog.odm.decision.IloMessageEvaluatorManager;

import java.io.Serializable;

/**
 * Default evaluators used to turn message parameters into serializable values.
 */
public class IloMessageDefaultEvaluator {
	
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";
	

	public static void registerDefaultEvaluators(
			IloMessageEvaluatorManager messageEvaluatorManager) {
		
		//
		// add the 2 default message evaluators
		
		messageEvaluatorManager.registerEvaluator(new ObjectEv());
		messageEvaluatorManager.registerEvaluator(new SerializableEv());
	}

		static class SerializableEv implements IloMessageParameterFormatter{
		
		@Override
		public Serializable formatValue(Object param){
			if (param instanceof Serializable){
				return (Serializable)param;
			}
			else {
				return null;
			}

		}
	}
	
	static class ObjectEv implements IloMessageParameterFormatter {
		@Override
		public Serializable formatValue(Object param){
			
				// Null stays null; a String comes back as the same instance, since its toString()
				// returns itself.
				return param!=null?param.toString():null;
		}
	}
		
	
}
