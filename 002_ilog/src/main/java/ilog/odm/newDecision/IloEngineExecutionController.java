package ilog.odm.newDecision;

import java.io.Serializable;

/**
 * This interface defines a set of commands to control a running engine.
 * 
 * @see ilog.odm.scenario.IloIntermediateResultListener
 */
public interface IloEngineExecutionController {
	
		
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";
	
	
	/**
	 * 
	 * Sends a controlling order to the related engine.
	 * 
	 * @param orderId
	 *            an order identifier
	 * @param orderName
	 *            the name of the order to be recorded as a decision input
	 * @param arguments
	 *            the arguments  to be recorded with the order
	 */
	void sendControllingOrder(long orderId, String orderName,
			Serializable[] arguments);

}
