package ilog.odm.decision.concert.monitoring;

import ilog.odm.scenario.IloJobListenerException;

/**
 * Interface for callbacks notified of model building and solution publishing.
 *
 */

public interface IloModelingCallback{
	/**
	 * Inside IloSolveAnywayCallbackList, returning false skips the callbacks after this one. A
	 * thrown exception leaves the list and skips them too.
	 */
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * method called when starting to build model.
	 *
	 * @param modelingType type of modeler
	 * @param model the model
	 * @param xmlString the label associated with this step
	 * @return true if should continue, false otherwise.
	 */
	boolean onBuildModel(String modelingType,String model,String xmlString)
		throws IloJobListenerException;
	/**
	 * method called when publishing solution.
	 *
	 * @param publicationType type of publication
	 * @param model the model
	 * @param xmlString the label associated with this step
	 * @return true if should continue, false otherwise.
	 */
	boolean onPublishSolution(String publicationType,String model,String xmlString)
		throws IloJobListenerException ;

}
