package ilog.odm.processingsvc.scenario;

import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.processingsvc.IloTaskController;

/**
 * Base interface for all controller handled by the scenario-based processing
 * service.
 * 
 */
public interface IloScenarioTaskController extends IloTaskController {

	/**
	 * This field is implicitly static and final. This interface mirrors
	 * IloScenarioTaskExecutionController on the public side: both narrow the same four getters to
	 * scenario-based types.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Return the processing service that owns this scenario task.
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
