package ilog.odm.processingsvc.scenario;

import ilog.odm.processingsvc.IloTaskInputOutput;

/**
 * This interface allows a task controller to get access to the persistent
 * input/output elements on which a task operates.
 * 
 * @see IloScenarioTaskController#getInputOutput()
 * 
 */
public interface IloScenarioTaskInputOutput extends IloTaskInputOutput {

	/**
	 * This field is implicitly static and final. getTaskController gives the link back from this
	 * input/output to its controller.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Return the controller with which this input / output is associated with.
	 * 
	 * @return the controller for which this input/output is handled.
	 */
	IloScenarioTaskController getTaskController();

}
