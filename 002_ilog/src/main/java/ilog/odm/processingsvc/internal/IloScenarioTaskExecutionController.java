package ilog.odm.processingsvc.internal;

import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.processingsvc.scenario.IloScenarioTaskInputOutput;

/**
 * Base interface for all execution controllers of a scenario-based scenario.
 * 
 */
public interface IloScenarioTaskExecutionController extends
		IloTaskExecutionController {

	/**
	 * This field is implicitly static and final. The getters below narrow the return types
	 * inherited from IloTaskExecutionController to scenario-based subtypes, a covariant override
	 * Java permits.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Returns the processing service that owns this scenario task.
	 * 
	 * @return The processing service.
	 */
	IloScenarioProcessingService getProcessingService();

	/**
	 * Return the scenario-based execution scope this task is associated with.
	 * 
	 * @return The execution scope.
	 */
	IloScenarioExecutionScope getExecutionScope();

	/**
	 * Return the configuration elements that describes the task.
	 * 
	 * @return The task configuration.
	 */
	IloRelationalTaskConfig getConfig();

	/**
	 * Return the input/output handler of this task.
	 * 
	 * @return The input / output.
	 */
	IloScenarioTaskInputOutput getInputOutput();

}
